// Stand-in for the phone's contacts provider (authority "com.android.contacts"), which
// Robolectric lacks. It serves ContactsContract.Contacts, CommonDataKinds.Phone and each
// contact's vCard (Contacts.CONTENT_VCARD_URI/<lookup key>) from the rows a run inserts, kept in
// an in-memory SQLite database so projections, selections and sort orders apply as written.
// Tests register it with Robolectric.setupContentProvider(ContactsProviderStandIn.class,
// ContactsContract.AUTHORITY).
package com.valnetor.contactbackup.contactrestore.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ContactsProviderStandIn extends ContentProvider {
    private static final String CONTACTS = "contacts";
    private static final String PHONES = "phones";
    private static final String PHONE_VIEW = "phone_view";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The contacts live in an in-memory database, so they last only as long as this provider
        // object, unlike a device's stored contacts.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + CONTACTS + " (" + Contacts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Contacts.DISPLAY_NAME + " TEXT, " + Contacts.HAS_PHONE_NUMBER + " INTEGER NOT NULL DEFAULT 0, "
                + Contacts.LOOKUP_KEY + " TEXT)");
        db.execSQL("CREATE TABLE " + PHONES + " (" + Phone._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Phone.CONTACT_ID + " INTEGER NOT NULL, " + Phone.NUMBER + " TEXT)");
        db.execSQL("CREATE VIEW " + PHONE_VIEW + " AS SELECT p." + Phone._ID + " AS " + Phone._ID
                + ", p." + Phone.CONTACT_ID + " AS " + Phone.CONTACT_ID + ", p." + Phone.NUMBER + " AS " + Phone.NUMBER
                + ", c." + Contacts.LOOKUP_KEY + " AS " + Phone.LOOKUP_KEY
                + ", c." + Contacts.DISPLAY_NAME + " AS " + Phone.DISPLAY_NAME
                + " FROM " + PHONES + " p JOIN " + CONTACTS + " c ON c." + Contacts._ID + " = p." + Phone.CONTACT_ID);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the exact Contacts and Phone content uris are served, with just the columns made in
        // onCreate, whereas Android's provider has many more columns and also serves per-contact
        // and filter uris.
        return db.query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * On Contacts.CONTENT_URI: a new contact from DISPLAY_NAME and, if given, its first number
     * (Phone.NUMBER). On Phone.CONTENT_URI: one more number (Phone.NUMBER) for Phone.CONTACT_ID.
     * Returns the new row's uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        // Android's provider refuses inserts on Contacts.CONTENT_URI because it builds contacts
        // from raw contacts; this stub makes the contact row directly.
        if (CONTACTS.equals(table)) {
            ContentValues contact = new ContentValues();
            contact.put(Contacts.DISPLAY_NAME, values.getAsString(Contacts.DISPLAY_NAME));
            long id = db.insertOrThrow(CONTACTS, null, contact);
            ContentValues key = new ContentValues();
            // Lookup keys here are "standin-" plus the row id, not keys in Android's own format.
            key.put(Contacts.LOOKUP_KEY, "standin-" + id);
            db.update(CONTACTS, key, Contacts._ID + " = ?", new String[]{String.valueOf(id)});
            String number = values.getAsString(Phone.NUMBER);
            if (number != null) {
                addNumber(id, number);
            }
            return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        }
        if (PHONE_VIEW.equals(table)) {
            long id = addNumber(values.getAsLong(Phone.CONTACT_ID), values.getAsString(Phone.NUMBER));
            return ContentUris.withAppendedId(Phone.CONTENT_URI, id);
        }
        throw new IllegalArgumentException("Cannot insert into " + uri);
    }

    private long addNumber(long contactId, String number) {
        ContentValues phone = new ContentValues();
        phone.put(Phone.CONTACT_ID, contactId);
        phone.put(Phone.NUMBER, number);
        long id = db.insertOrThrow(PHONES, null, phone);
        ContentValues has = new ContentValues();
        has.put(Contacts.HAS_PHONE_NUMBER, 1);
        db.update(CONTACTS, has, Contacts._ID + " = ?", new String[]{String.valueOf(contactId)});
        return id;
    }

    /** The vCard of the contact whose lookup key ends the uri, as a file of its exact length. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (!uri.toString().startsWith(Contacts.CONTENT_VCARD_URI.toString() + "/")) {
            throw new FileNotFoundException("No file at " + uri);
        }
        // The card holds only the name and numbers, each typed CELL, while Android writes the
        // contact's other data too.
        String vCard = vCardOf(uri.getLastPathSegment());
        try {
            File file = File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(vCard.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            long length = file.length();
            file.delete();
            return new AssetFileDescriptor(pfd, 0, length);
        } catch (IOException e) {
            throw new FileNotFoundException("Could not write the vCard: " + e);
        }
    }

    private String vCardOf(String lookupKey) throws FileNotFoundException {
        Cursor contact = db.query(CONTACTS, new String[]{Contacts._ID, Contacts.DISPLAY_NAME},
                Contacts.LOOKUP_KEY + " = ?", new String[]{lookupKey}, null, null, null);
        StringBuilder card = new StringBuilder();
        try {
            if (!contact.moveToFirst()) {
                throw new FileNotFoundException("No contact with lookup key " + lookupKey);
            }
            String name = contact.isNull(1) ? "" : escape(contact.getString(1));
            card.append("BEGIN:VCARD\r\nVERSION:3.0\r\n")
                    .append("N:;").append(name).append(";;;\r\n")
                    .append("FN:").append(name).append("\r\n");
            Cursor phones = db.query(PHONES, new String[]{Phone.NUMBER}, Phone.CONTACT_ID + " = ?",
                    new String[]{contact.getString(0)}, null, null, Phone._ID);
            try {
                while (phones.moveToNext()) {
                    card.append("TEL;TYPE=CELL:").append(escape(phones.getString(0))).append("\r\n");
                }
            } finally {
                phones.close();
            }
        } finally {
            contact.close();
        }
        return card.append("END:VCARD\r\n").toString();
    }

    /** vCard 3.0 text escaping of a property value. */
    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
    }

    private static String tableOf(Uri uri) {
        if (uri.equals(Contacts.CONTENT_URI)) {
            return CONTACTS;
        }
        if (uri.equals(Phone.CONTENT_URI)) {
            return PHONE_VIEW;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public String getType(Uri uri) {
        if (uri.toString().startsWith(Contacts.CONTENT_VCARD_URI.toString() + "/")) {
            return Contacts.CONTENT_VCARD_TYPE;
        }
        if (uri.equals(Contacts.CONTENT_URI)) {
            return Contacts.CONTENT_TYPE;
        }
        return uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_TYPE : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Android's contacts provider supports updates; this stub throws instead.
        throw new UnsupportedOperationException("The app does not update contacts.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Android's contacts provider supports deletes; this stub throws instead.
        throw new UnsupportedOperationException("The app does not delete contacts.");
    }
}
