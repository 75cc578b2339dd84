/*
 * Backs a checkable contact list in which each row shows a contact's name (or its number when
 * unnamed), an initial and a checkbox. Toggling a checkbox updates the item's checked flag and
 * adds or removes the item in the static lstChk selection. It then passes the whole selection to
 * the hosting context through Contact_Check_Interface. Data can be replaced with setItems, which
 * copies the list, or with notify, which keeps the caller's list and refreshes the view.
 */
package com.valnetor.contactbackup.contactrestore.Adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyLog;
import com.valnetor.contactbackup.contactrestore.DataClass.ContactListDataClass;
import com.valnetor.contactbackup.contactrestore.Interface.Contact_Check_Interface;
import com.valnetor.contactbackup.contactrestore.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {
    Contact_Check_Interface contact_check_interface;
    Context context;
    List<ContactListDataClass> datalist;
    LayoutInflater inflater;
    String checked_value, cname;
    /**
     * Static, so one selection list is shared by every instance of this adapter and outlives any
     * of them; this same list object is handed to check_contact_list on each toggle.
     */
    public static List<ContactListDataClass> lstChk = new ArrayList<>();

    public ContactListAdapter(Context context, List<ContactListDataClass> datalist) {
        this.context = context;
        this.datalist = datalist;
        inflater = LayoutInflater.from(context);
        // The context must implement Contact_Check_Interface; any other context makes this cast
        // throw ClassCastException at construction.
        contact_check_interface = (Contact_Check_Interface) context;
    }

    /**
     * Copies items into a new list so later edits to the caller's list do not reach the adapter;
     * no change notification is sent here.
     */
    public void setItems(List<ContactListDataClass> items) {
        datalist = new ArrayList<>(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.share_contact_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public void onBindViewHolder(@NonNull @NotNull final ContactListAdapter.ViewHolder holder, int position) {

        cname = datalist.get(position).getContact_name();

        // A contact with no name (null or empty) is shown by its number, with "#" as its initial.
        if (cname != null && !cname.isEmpty()) {
            holder.contact_name.setText(
                    datalist.get(position).getContact_name());
            // The initial is the first character of the name, so "Anna" shows "A".
            holder.first_letter.setText("" +
                    datalist.get(position)
                            .getContact_name()
                            .charAt(0));
        } else {
            holder.contact_name.setText(
                    datalist.get(position).getContact_number());
            holder.first_letter.setText("#");
        }

        // Detach the old listener so restoring the checked state of a recycled view does not trigger it
        holder.chkbox.setOnCheckedChangeListener(null);
        holder.chkbox.setChecked(datalist.get(position).isChecked());
        holder.chkbox.setTag(position);
        holder.chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Marks the item at the holder's current adapter position, so the checked flag
                // lives in the data and is restored by the setChecked call above when the row is
                // rebound.
                datalist.get(holder.getAdapterPosition()).setChecked(isChecked);
                checked_value = holder.chkbox.getText().toString();

                if (isChecked) {
                    // lstChk gains or loses the item bound at this position; remove drops only the
                    // first matching element.
                    lstChk.add(datalist.get(position));
                    Log.d(VolleyLog.TAG, "onCheckedChanged: listview==" + lstChk.size());

                } else {
                    lstChk.remove(datalist.get(position));
                    Log.d(VolleyLog.TAG, "onCheckedChanged: listview==" + lstChk.size());
                }
                contact_check_interface.check_contact_list(lstChk);
                Log.d(VolleyLog.TAG, "onCheckedChanged: contactlist==" + datalist.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_share_list;
        CheckBox chkbox;
        TextView contact_name, first_letter;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            layout_share_list = itemView.findViewById(R.id.layout_share_list);
            chkbox = itemView.findViewById(R.id.chk_contact);
            first_letter = itemView.findViewById(R.id.first_letter);
            contact_name = itemView.findViewById(R.id.contact_name);
        }
    }

    /**
     * Unlike setItems, this keeps a reference to the caller's list and redraws every row.
     */
    public void notify(List<ContactListDataClass> items) {
        datalist = items;
        notifyDataSetChanged();
    }
}
