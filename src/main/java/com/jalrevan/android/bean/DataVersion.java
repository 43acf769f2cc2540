/*
 * Mutable holder of six int version numbers, one for each content kind named by its getter. Every
 * getter and setter is a plain field access with no checks, and nothing here compares one version
 * with another.
 */
package com.jalrevan.android.bean;

/***
 * 存储数据版本
 */
public class DataVersion {

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    /**
     * All six fields default to 0, so a fresh instance reports 0 for any kind whose setter was
     * never called.
     */
    private int first;

    public int getMuseum() {
        return museum;
    }

    public void setMuseum(int museum) {
        this.museum = museum;
    }

    public int getStreet() {
        return street;
    }

    public void setStreet(int street) {
        this.street = street;
    }

    public int getFood() {
        return food;
    }

    public void setFood(int food) {
        this.food = food;
    }

    public int getStory() {
        return story;
    }

    public void setStory(int story) {
        this.story = story;
    }

    public int getGuide() {
        return guide;
    }

    public void setGuide(int guide) {
        this.guide = guide;
    }

    private int museum;
    private int street;
    private int food;
    private int story;
    private int guide;
}
