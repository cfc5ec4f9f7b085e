package com.bellatia.dashboard.school;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one teacher group of a school. A smart group is also carried as a Group, with
 * smartGroup set and its server type kept in typeForSmartGroup. layoutType, smartGroup and
 * isAddedTofaviorate are local state; they have no SerializedName but plain Gson still writes them
 * into the favourites preference, so a favourite keeps its flags.
 */
public class Group implements Cloneable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("isActive")
    @Expose
    private Boolean isActive;
    @SerializedName("grades")
    @Expose
    private List<Grade> grades;

    /**
     * Holds SmartGroup.type when this Group stands for a smart group. Without SerializedName, Gson
     * uses the field name itself as the JSON key.
     */
    private String typeForSmartGroup;
    /**
     * Public as well as behind isSmartGroup and setSmartGroup; both reach the same flag.
     */
    public boolean smartGroup;
    private boolean layoutType;
    private boolean isAddedTofaviorate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boxed, so null when the response has no isActive; unboxing that into a boolean throws.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Returns the list itself, so a change made through it also shows in every clone.
     */
    public List<Grade> getGrades() {
        return grades;
    }

    public String getTypeForSmartGroup() {
        return typeForSmartGroup;
    }

    public void setTypeForSmartGroup(String typeForSmartGroup) {
        this.typeForSmartGroup = typeForSmartGroup;
    }

    public boolean isSmartGroup() {
        return smartGroup;
    }

    public void setSmartGroup(boolean smartGroup) {
        this.smartGroup = smartGroup;
    }

    public boolean getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(boolean layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isAddedTofaviorate() {
        return isAddedTofaviorate;
    }

    public void setAddedTofaviorate(boolean addedTofaviorate) {
        isAddedTofaviorate = addedTofaviorate;
    }

    /**
     * A shallow copy: the clone shares the grades list with this group.
     */
    @Override
    public Group clone() throws CloneNotSupportedException {
        return (Group) super.clone();
    }
}
