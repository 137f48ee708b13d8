/*
 * Mutable holder for one app entry: display name, package name, a resource id, a checked flag, an
 * id, and an index chosen when adding a shortcut. Only the checked flag and the shortcut index can
 * change after construction.
 */
package com.dratara.car.cargpsactivityfreetrial.object;

public class AppObject {
    private int mId;
    private boolean mChecked = false;
    private String mAppName;
    private String mPackageName;
    private int mResourceId = -1;
    /**
     * Starts at -1 and changes only through setAddShortcutSelectedIndex.
     */
    private int mAddShortcutSelectedIndex = -1;

    public AppObject(String appName, String packageName, int resourceId, boolean checked){
        mAppName = appName;
        mPackageName = packageName;
        mResourceId = resourceId;
        mChecked = checked;
        // The four-argument constructor leaves the id at -1; use the five-argument one to supply
        // it.
        mId = -1;
    }

    public AppObject(String appName, String packageName, int resourceId, boolean checked, int id){
        mAppName = appName;
        mPackageName = packageName;
        mResourceId = resourceId;
        mChecked = checked;
        mId = id;
    }

    public int getId(){
        return mId;
    }

    public String getAppName(){
        return mAppName;
    }

    public String getPackageName(){
        return mPackageName;
    }

    public boolean getChecked(){
        return mChecked;
    }

    public void setChecked(boolean checked){
        mChecked = checked;
    }

    public void setAddShortcutSelectedIndex(int shortcutSelectedIndex){
        mAddShortcutSelectedIndex = shortcutSelectedIndex;
    }

    public int getAddShortcutSelectedIndex(){ return mAddShortcutSelectedIndex;}

    public int getResourceId(){
        return mResourceId;
    }
}
