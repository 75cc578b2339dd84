/*
 * Plain holder for one contact row: name and number as text plus a checked flag, all read and
 * written only through the getters and setters. The checked flag starts false, so a new row is
 * unchecked until setChecked runs.
 */
package com.valnetor.contactbackup.contactrestore.DataClass;

/**
 * One phone contact in the share list, with whether its row is checked.
 */
public class ContactListDataClass
{
    private String contact_name;
    private String contact_number;
    private boolean checked;

    public String getContact_name()
    {
        return contact_name;
    }

    public void setContact_name(String contact_name)
    {
        this.contact_name = contact_name;
    }

    public String getContact_number()
    {
        return contact_number;
    }

    public void setContact_number(String contact_number)
    {
        this.contact_number = contact_number;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }
}
