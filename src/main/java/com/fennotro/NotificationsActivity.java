/*
 * Shows notifications stored as a JSON array string under key notif in the notif_pref preferences,
 * then marks every stored entry as read. Entries are read last to first and turned into Contact
 * objects carrying date, title, body and image URL, which TransactionAdapter shows in mode 1.
 * After the adapter is set, the whole array is written back with is_read set to true on each
 * entry.
 */
package com.fennotro;

import app.callbacks.TransactionAdapter;

import app.common.Contact;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {

    public ListView notificationsList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        getSupportActionBar().setTitle(R.string.notifications);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        notificationsList = findViewById(R.id.notificationsList);
        RelativeLayout emptyView = findViewById(R.id.emptyView);
        // The layout's empty view shows while no adapter is set, which is the case when nothing is
        // stored or the JSON fails to parse.
        notificationsList.setEmptyView(emptyView);

        ArrayList<Contact> notifications = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("notif_pref", MODE_PRIVATE);
        if(preferences.contains("notif")){
            String myNotifications = preferences.getString("notif", "");
            try {
                final JSONArray jsonArray = new JSONArray(myNotifications);
                // Walks from the last index to the first, so the last stored entry is listed
                // first.
                for (int i=jsonArray.length()-1;i>=0;i--) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String notifTitle = jsonObject.getString("notif_title");
                    String notifBody = jsonObject.getString("notif_body");
                    String notifDate = jsonObject.getString("notif_date");
                    // is_read and is_cashback_shown are read only for their check. A missing or
                    // non-boolean value throws JSONException, which abandons both the whole list
                    // and the write-back.
                    jsonObject.getBoolean("is_read");
                    String notifImage = jsonObject.getString("image_url");
                    jsonObject.getBoolean("is_cashback_shown");

                    // Reparses the stored 12-hour timestamp and reformats it without seconds and
                    // with a short month name. On a parse failure the error is only logged and the
                    // item is still added with an empty date.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    String strNotifDate = "";
                    try {
                        Date d = simpleDateFormat.parse(notifDate);
                        simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
                        strNotifDate = simpleDateFormat.format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Contact serves as a plain holder: name carries the formatted date, phone the
                    // title, email the body and address the image URL.
                    Contact contact = new Contact();
                    contact.name = strNotifDate;
                    contact.phone = notifTitle;
                    contact.email = notifBody;
                    contact.address = notifImage;
                    notifications.add(contact);
                }

                TransactionAdapter adapter = new TransactionAdapter(NotificationsActivity.this, R.layout.activity_single_notification, notifications, 1);
                adapter.context = NotificationsActivity.this;
                adapter.layoutResId = R.layout.activity_single_notification;
                adapter.items = notifications;
                notificationsList.setAdapter(adapter);

                // Entries are marked read only after the list is built, so this screen shows them
                // as they were on arrival. The same JSONObject instances are placed into the new
                // array.
                final JSONArray jsonArray2 = new JSONArray();
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    jsonObject.put("is_read", true);
                    jsonArray2.put(jsonObject);
                }
                String strJsonArr = jsonArray2.toString();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("notif", strJsonArr);
                // commit() writes synchronously, so the read flags are stored before onCreate
                // returns.
                editor.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
