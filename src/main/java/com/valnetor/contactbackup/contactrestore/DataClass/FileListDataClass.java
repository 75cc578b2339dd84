/*
 * Plain holder for one backup file's name, path and time, each kept as text and read or set only
 * through its accessors. All three start null until their setters run, so readers must allow for a
 * field that was never set.
 */
package com.valnetor.contactbackup.contactrestore.DataClass;

/**
 * One saved backup file: its name, path and last-modified time (epoch milliseconds as text).
 */
public class FileListDataClass
{
    private String file_name;
    private String file_path;
    private String file_create_time;

    public String getFile_name()
    {
        return file_name;
    }

    public void setFile_name(String file_name)
    {
        this.file_name = file_name;
    }

    public String getFile_path()
    {
        return file_path;
    }

    public void setFile_path(String file_path)
    {
        this.file_path = file_path;
    }

    public String getFile_create_time()
    {
        return file_create_time;
    }

    public void setFile_create_time(String file_create_time)
    {
        this.file_create_time = file_create_time;
    }
}
