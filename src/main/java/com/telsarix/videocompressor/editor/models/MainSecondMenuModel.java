/*
 * Holds a name, an id and two int values set once by the constructor, with the same fields and
 * getters as MainModel. There is no setter, so each getter returns what was passed in.
 */
package com.telsarix.videocompressor.editor.models;

public class MainSecondMenuModel {

    private String name;
    private String id;
    private int resourceId;
    private int backgroundResourceId;

    public MainSecondMenuModel(String name, String id, int resourceId, int backgroundResourceId) {
        this.name = name;
        this.id = id;
        this.resourceId = resourceId;
        this.backgroundResourceId = backgroundResourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getBackgroundResourceId() {
        return backgroundResourceId;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads the same resourceId field as getResourceId, so the two never differ.
     */
    public int getIcon() {
        return resourceId;
    }
}
