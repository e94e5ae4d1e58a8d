/*
 * Avatar choice with an id and image value; the selection flag is not serialized.
 */
package com.bralavan.funtouch.bean;

import java.io.Serializable;

public class AvatarBean implements Serializable {
    public String id;
    public String avatar;
    public transient boolean isSelected;
}
