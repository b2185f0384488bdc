package com.message.library.im.model;

import java.io.Serializable;

/**
 * Where a thumbnail sits on screen (x, y, width, height in pixels), so a preview can grow from
 * it and shrink back to it.
 */
public class ImageBDInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public float x;
    public float y;
    public float width;
    public float height;
}
