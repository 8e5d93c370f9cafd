/*
 * Holds one drawing stroke, either a single point or a path, along with its color, width and an
 * erase flag. Each constructor sets the other shape to null, and hasPath tells which one is
 * present.
 */
package org.talriren.core;

import android.graphics.Path;
import android.graphics.Point;

public class Stroke {
    public boolean erase;
    public Point point;
    public Path path;
    public float width;
    public int color;
    public Stroke(Point point, int color, float width, boolean erase){
        this.point = point; this.path = null;
        this.color = color;
        this.width = width;
        this.erase = erase;
    }
    public Stroke(Path path, int color, float width, boolean erase){
        this.path = path; this.point = null;
        this.color = color;
        this.width = width;
        this.erase = erase;
    }
    public boolean hasPath(){
        return path != null;
    }
}
