/*
 * Shows contacts as a row of name labels, one text view per item, with no selection or click
 * handling; each bind just copies the item's contact name into that row's view.
 */
package com.valnetor.contactbackup.contactrestore.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnetor.contactbackup.contactrestore.DataClass.ContactListDataClass;
import com.valnetor.contactbackup.contactrestore.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class Horizontal_Contact_Adapter extends RecyclerView.Adapter<Horizontal_Contact_Adapter.ViewHolder> {
    Context context;
    List<ContactListDataClass> datalist;
    LayoutInflater inflater;

    public Horizontal_Contact_Adapter(Context context, List<ContactListDataClass> datalist) {
        this.context = context;
        // The list is kept by reference, so changes made by the caller appear only after the
        // caller notifies the adapter.
        this.datalist = datalist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.horizontal_contact_list, parent, false);
        Horizontal_Contact_Adapter.ViewHolder viewHolder = new Horizontal_Contact_Adapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {

        // Unlike ContactListAdapter, this has no fallback to the number, so a contact with no name
        // shows an empty label.
        holder.horizontal_contact.setText(datalist.get(position).getContact_name());
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView horizontal_contact;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            horizontal_contact = itemView.findViewById(R.id.horizontal_contact);
        }
    }
}
