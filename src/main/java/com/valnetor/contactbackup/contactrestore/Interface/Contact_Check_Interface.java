package com.valnetor.contactbackup.contactrestore.Interface;

import com.valnetor.contactbackup.contactrestore.DataClass.ContactListDataClass;

import java.util.List;

/**
 * Told the whole selection each time a contact is checked or unchecked.
 */
public interface Contact_Check_Interface
{
    void check_contact_list(List<ContactListDataClass> modelList);
}
