/*
 * Holds experience values (old experience, next threshold, new level and total), all starting at
 * zero unless passed in.
 */
package com.melrilor.model.items;

public class GetExpItem {
	public int oldExp=0;
	public int newNextExp=0;
    public int newLevel=0;
    public int allExp=0;

    public GetExpItem() {
    }

    public GetExpItem(int oldExp, int newNextExp, int newLevel, int allExp) {
        this.oldExp = oldExp;
        this.newNextExp = newNextExp;
        this.newLevel = newLevel;
        this.allExp = allExp;
    }
}
