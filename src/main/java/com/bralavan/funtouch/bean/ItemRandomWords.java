/*
 * Word item with a numeric id, a name and a prompt list; the constructor leaves the prompt list
 * null.
 */
package com.bralavan.funtouch.bean;

import java.io.Serializable;
import java.util.List;

public class ItemRandomWords implements Serializable {
    public int id;
    public String name;
    public List<String> prompt;

    public ItemRandomWords(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
