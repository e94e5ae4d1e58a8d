/*
 * Word with id, name, timeout, category, and text and image prompt lists.
 */
package com.bralavan.funtouch.bean;

import java.io.Serializable;
import java.util.List;

public class WordInfo implements Serializable {
    public String id;
    public String name;
    public long timeout;
    public String category;
    public List<String> prompt;
    public List<String> promptImage;
}
