package com.valnetor.contactbackup.contactrestore.DataClass;

/**
 * One backup file in RestoreActivity's list: its file name and whether its row is ticked.
 */
public class FileItem {
    public String name;
    public boolean selected;

    public FileItem(String name) {
        this.name = name;
    }
}
