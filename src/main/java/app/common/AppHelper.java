/*
 * Static helpers shared across the app: a process-wide login state that clearSessionAndRestart
 * wipes along with the stored preference files; AES-CBC string encryption whose Base64 output
 * carries the IV ahead of the ciphertext; and small UI utilities for images, HTML text, links,
 * toasts, locale and a scratch-card dialog. saveCredentials stores the username and password
 * through encryptAes. decryptAes reads the first 16 decoded bytes as the IV and the rest as
 * ciphertext. Most methods catch and print their own exceptions instead of passing them to the
 * caller.
 */
package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennotro.R;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.text.HtmlCompat;
import app.callbacks.AppConstants;

public abstract class AppHelper {
    /**
     * Process-wide login state, shared by every caller without synchronization and reset together
     * by clearSessionAndRestart.
     */
    public static String username = "";
    public static String password = "";
    public static AccountInfo session = new AccountInfo();
    public static ArrayList notifications = new ArrayList<>();
    public static String pin = "";

    /**
     * Encodes the bitmap as lossless PNG, where the quality value 100 has no effect, and returns
     * null for a null bitmap.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        byte[] decoded = null;
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            decoded = byteArrayOutputStream.toByteArray();
        }
        return decoded;
    }

    /**
     * Expects Base64 text that decodes to a 16-byte IV followed by AES/CBC/PKCS5 ciphertext. Any
     * failure is printed, and the value of a CryptoResult built from null is returned instead of
     * an exception. Failures include a bad key length, bad Base64, fewer than 16 decoded bytes, or
     * wrong padding from a mismatched key.
     */
    public static String decryptAes(String cipherText) {
        String result;
        try {
            String bytes = AppConstants.secretKey;
            // The length is checked in characters, but the key bytes come from the UTF-8 encoding.
            // For an ASCII key, 16, 24 or 32 characters give AES-128, AES-192 or AES-256.
            if (bytes.length() != 16 && bytes.length() != 24 && bytes.length() != 32)
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            byte[] decoded = Base64.decode(cipherText, Base64.DEFAULT);
            // The first 16 bytes hold the IV, the rest is the ciphertext
            IvParameterSpec iv = new IvParameterSpec(decoded, 0, 16);
            SecretKeySpec skeySpec = new SecretKeySpec(bytes.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Decrypts from offset 16 to the end of the buffer. new String uses the platform
            // default charset, which on Android is UTF-8.
            result = new String(cipher.doFinal(decoded, 16, decoded.length - 16));
            CryptoResult.bytesToString(iv.getIV());
            // The plaintext reaches the caller only through CryptoResult's value field.
            result = new CryptoResult(result).value;
        } catch (Throwable e) {
            e.printStackTrace();
            result = new CryptoResult(null).value;
        }
        return result;
    }

    /**
     * Returns Base64 of the IV bytes followed by the ciphertext. A fresh random IV is used on each
     * call, so the same input encrypts differently each time. On any error it returns the value of
     * a CryptoResult built from null.
     */
    public static String encryptAes(String plainText) {
        String result;
        try {
            String bytes = AppConstants.secretKey;
            if (bytes.length() != 16 && bytes.length() != 24 && bytes.length() != 32) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }
            SecureRandom random = new SecureRandom();
            // Eight random bytes are turned into text by CryptoResult.bytesToString, and the UTF-8
            // bytes of that text become the IV. AES-CBC accepts only a 16-byte IV, so init
            // succeeds only when that text encodes to exactly 16 bytes; otherwise control lands in
            // the catch.
            byte iv[] = new byte[8];
            random.nextBytes(iv);
            byte[] initVector = CryptoResult.bytesToString(iv).getBytes("UTF-8");
            IvParameterSpec initVectorSpec = new IvParameterSpec(initVector);
            SecretKeySpec secretKey = new SecretKeySpec(bytes.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, initVectorSpec);
            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            // The IV is prepended to the ciphertext
            ByteBuffer byteBuffer = ByteBuffer.allocate(initVector.length + encrypted.length);
            byteBuffer.put(initVector);
            byteBuffer.put(encrypted);
            // Base64.DEFAULT wraps lines at 76 characters and appends a newline; decoding with
            // DEFAULT in decryptAes accepts those line breaks.
            result = Base64.encodeToString(byteBuffer.array(), Base64.DEFAULT);
            result = new CryptoResult(result).value;
        } catch (Throwable e) {
            e.printStackTrace();
            result = new CryptoResult(null).value;
        }
        return result;
    }

    /**
     * encode and encodeParam both delegate directly to encryptAes, so they share its output format
     * and its failure value.
     */
    public static String encode(String plainText) {
        return encryptAes(plainText);
    }

    public static String encodeParam(String plainText) {
        return encryptAes(plainText);
    }

    public static Spanned fromHtml(String html) {
        // Uses HtmlCompat in legacy mode on Android N and newer, and the older single-argument
        // Html.fromHtml below that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    /**
     * Linear search that returns the image of the first item whose name equals the given name, or
     * null when no item matches. An item with a null name throws.
     */
    public static Bitmap findBitmap(String name, ArrayList<OperatorItem> operatorItems) {
        Bitmap bitmap = null;
        for (int index = 0; index < operatorItems.size(); ++index) {
            OperatorItem operatorItem = operatorItems.get(index);
            if (operatorItem.name.equals(name)) {
                bitmap = operatorItem.image;
                break;
            }
        }
        return bitmap;
    }

    /**
     * Matches the three recharge statuses exactly and case-sensitively. Any other status,
     * including lower-case variants, falls back to the success URI.
     */
    public static Uri getStatusImageUri(Context context, String status) {
        Uri uri;
        if (status.equals("RECHARGE SUCCESS")) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/R.raw.recharge_success");
        } else if (status.equals("RECHARGE PENDING")) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/R.raw.recharge_pending");
        } else if (status.equals("RECHARGE FAILED")) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/R.raw.recharge_failed");
        } else {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/R.raw.recharge_success");
        }
        return uri;
    }

    /**
     * Returns the first prefix of session.code that matches, checked in the order shown, or "all"
     * when none matches. For example, "RT1024" gives "RT" and "XY9" gives "all". A null code
     * throws.
     */
    public static String getCategoryPrefix(AccountInfo session) {
        String prefix = "";
        if (session.code.startsWith("MA")) {
            prefix = "MA";
        } else if (session.code.startsWith("MD")) {
            prefix = "MD";
        } else if (session.code.startsWith("DT")) {
            prefix = "DT";
        } else if (session.code.startsWith("RT")) {
            prefix = "RT";
        } else if (session.code.startsWith("CT")) {
            prefix = "CT";
        } else if (session.code.startsWith("WL")) {
            prefix = "WL";
        } else if (session.code.startsWith("AU")) {
            prefix = "AU";
        } else if (session.code.startsWith("PT")) {
            prefix = "PT";
        } else {
            prefix = "all";
        }
        return prefix;
    }

    public static Boolean isPackageInstalled(Context context, String package_name) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any lookup failure is reported as not installed, including NameNotFoundException for
            // an absent package.
            pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isAppInForeground(Context context) {
        boolean is_background = false;
        try {
            // Compares the top activity of the first task returned by getRunningTasks(1) with this
            // app's package. An empty list or any other exception leaves the result false.
            is_background = ((ActivityManager.RunningTaskInfo) ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getPackageName().equals(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_background;
    }

    public static void loadImage(Context context, ImageView image, String url) {
        try {
            if (!url.equals("")) {
                // Glide loads without the disk cache and shows the placeholder while loading. An
                // empty URL skips Glide and sets the placeholder directly. A null URL throws at
                // equals, is caught, and leaves the image unchanged.
                RequestOptions options = (RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                RequestManager requestManager = Glide.with(context);
                ((RequestBuilder) requestManager.load(url).placeholder(R.drawable.image_placeholder)).apply(options).into(image);
            } else {
                image.setImageResource(R.drawable.image_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all in-memory login state and clears each listed preference file. It then relaunches
     * the app's launcher activity as a fresh task and ends the process, so code after a call to
     * this method never runs.
     */
    public static void clearSessionAndRestart(Context context) {
        AppHelper.username = "";
        AppHelper.password = "";
        session = new AccountInfo();
        AppHelper.notifications = new ArrayList<>();
        pin = "";
        SharedPreferences.Editor editor = context.getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so each file is cleared on disk before System.exit can cut
        // the process short.
        editor.clear();
        editor.commit();
        SharedPreferences.Editor notification_editor = context.getSharedPreferences("notif_pref", Context.MODE_PRIVATE).edit();
        notification_editor.clear();
        notification_editor.commit();
        SharedPreferences.Editor image_prefs_editor = context.getSharedPreferences("image_pref", Context.MODE_PRIVATE).edit();
        image_prefs_editor.clear();
        image_prefs_editor.commit();
        SharedPreferences.Editor pinEditor = context.getSharedPreferences("pin_pref", Context.MODE_PRIVATE).edit();
        pinEditor.clear();
        pinEditor.commit();
        SharedPreferences.Editor finger_print_pref_editor = context.getSharedPreferences("fingerprint_pref", Context.MODE_PRIVATE).edit();
        finger_print_pref_editor.clear();
        finger_print_pref_editor.commit();
        SharedPreferences.Editor google_login_pref_editor = context.getSharedPreferences("google_login_pref", Context.MODE_PRIVATE).edit();
        google_login_pref_editor.clear();
        google_login_pref_editor.commit();
        SharedPreferences.Editor ift_pref_editor = context.getSharedPreferences("ift_pin_pref", Context.MODE_PRIVATE).edit();
        ift_pref_editor.clear();
        ift_pref_editor.commit();
        SharedPreferences.Editor login_pin_pref_editor = context.getSharedPreferences("login_pin_pref", Context.MODE_PRIVATE).edit();
        login_pin_pref_editor.clear();
        login_pin_pref_editor.commit();
        // makeRestartActivityTask builds an intent that replaces the existing task. It is started
        // before exit so the app reopens at its launcher screen.
        Intent intent = Intent.makeRestartActivityTask(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
        context.startActivity(intent);
        System.exit(0);
    }

    /**
     * Each pair's first string is the visible text to make clickable, and only its first
     * occurrence gets a LinkSpan. If a text is absent, indexOf returns -1 and setSpan throws. The
     * catch then skips setText, so none of the links are applied.
     */
    public static void linkify(TextView textView, Pair<String, String>[] links) {
        try {
            SpannableString spannableString = new SpannableString(textView.getText());
            for (Pair<String, String> link : links) {
                LinkSpan linkSpan = new LinkSpan(link);
                int start = textView.getText().toString().indexOf(link.first);
                int end = start + link.first.length();
                spannableString.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what routes taps to the spans; without it the LinkSpan click
            // handlers never fire.
            MovementMethod movementMethod = LinkMovementMethod.getInstance();
            textView.setMovementMethod(movementMethod);
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Boolean isValidMobile(String mobile) {
        // matches() requires the whole input to be ten digits starting with 6 to 9. For example,
        // "9876543210" passes, while "5876543210" and "+919876543210" fail. A null input throws.
        Pattern pattern = Pattern.compile("[6-9][0-9]{9}");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    public static void markRequiredField(TextView textView) {
        // The existing text is parsed as HTML together with the red asterisk entity, so any markup
        // characters already in the label are interpreted.
        String text = textView.getText().toString().trim() + "<font color='#cc0000'>&#42;</font>";
        textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
    }

    public static void openPlayStore(Context context) {
        try {
            // Opens the store listing through a market: URI. If no app handles it, the exception
            // from startActivity is caught and printed.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.rechargeapp")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String message) {
        // Alias of showToast, so every message appears as a long toast.
        showToast(context, message);
    }

    public static void saveCredentials(Context context, String username, String password) {
        // The toast is shown before anything is stored. If encryption fails, the stored strings
        // are the value of a CryptoResult built from null, still flagged as encrypted.
        AppHelper.showToast(context, context.getResources().getString(R.string.login_details_saved));
        SharedPreferences prefs = context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username", AppHelper.encryptAes(username));
        editor.putString("password", AppHelper.encryptAes(password));
        editor.putBoolean("encrypted", true);
        editor.putBoolean("is_new", true);
        editor.commit();
    }

    /**
     * Sets the locale both through setLocale and through the legacy locale field, applying each
     * change with updateConfiguration. This affects only this context's resources, so text that is
     * already displayed stays unchanged until it is reloaded.
     */
    public static void changeLocale(Context context, String locale) {
        try {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.setLocale(new Locale(locale.toLowerCase()));
            resources.updateConfiguration(conf, dm);
            conf.locale = new Locale(locale.toLowerCase());
            resources.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showScratchCardDialog(Context context, Activity rootView, String offer_title, String offer_message, int notif_id) {
        // The builder takes the Activity for its window, while inflation uses the passed context.
        // The transparent window background lets the layout's own shape show through.
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_scratch_card, null);
        TextView tvTitle = dialogView.findViewById(R.id.tvNotificationTitle);
        TextView tvMessage = dialogView.findViewById(R.id.tvNotificationMsg);
        ScratchView scratchView = dialogView.findViewById(R.id.scratch_view);
        // Revealing the scratch area is handled by a DialogClickListener created with 0.
        scratchView.setRevealListener(new DialogClickListener(0));
        tvTitle.setText(offer_title);
        tvMessage.setText(AppHelper.fromHtml(offer_message));
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Mark the matching notification's cashback as shown
        SharedPreferences image_prefs = context.getSharedPreferences("notif_pref", Context.MODE_PRIVATE);
        // The stored value must be a JSON array of objects with integer "id" fields. Malformed
        // JSON or an entry without an id raises JSONException, which is printed.
        if (image_prefs.contains("notif")) {
            String notif_string = image_prefs.getString("notif", "");
            try {
                JSONArray jsonArray = new JSONArray(notif_string);
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    if (jsonObj.getInt("id") == notif_id) {
                        jsonObj.put("is_cashback_shown", true);
                    }
                    newArray.put(jsonObj);
                    // The array is rebuilt and written back after each element. Once the loop
                    // finishes, the stored array holds every entry, with the one matching notif_id
                    // flagged as is_cashback_shown.
                    String newNotificationArray = newArray.toString();
                    SharedPreferences.Editor editor = image_prefs.edit();
                    editor.putString("notif", newNotificationArray);
                    editor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
