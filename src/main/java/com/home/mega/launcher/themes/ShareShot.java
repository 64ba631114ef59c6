/*
 * Starts share and view intents from a context that must be an Activity for the first three
 * shareToApp overloads. Those overloads query the activities that accept a template intent of the
 * wanted MIME type and build one package-targeted intent per result. They hand the first intent to
 * a chooser, pass the rest as extra initial intents, and start it for a result with request code
 * SHARE. The fourth overload and openFBFanPage target one app from EnumSocial, after
 * isAppAvailable has mapped the constant to a package and asked the package manager about it.
 */
package com.home.mega.launcher.themes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.home.mega.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares images, videos and text to installed apps or to a specific social app.
 */
public class ShareShot {
    public static int SHARE_IMAGES = 1;
    public static int SHARE_VIDEOS = 2;
    public static int SHARE = 301;
    Context context;

    public ShareShot(Context context) {
        this.context = context;
    }

    /**
     * Checks whether the app is installed or not.
     *
     * @param share to check the type of app to be switched.
     * @return true if installed else false.
     */
    public boolean isAppAvailable(EnumSocial share) {
        ApplicationInfo info;
        try {
            String packageName = null;
            switch (share) {
                case FACEBOOK:
                    packageName = "com.facebook.katana";
                    break;
                case INSTAGRAM:
                    packageName = "com.instagram.android";
                    break;
                case GOOGLE_PLUS:
                    packageName = "com.google.android.apps.plus";
                    break;
                case WHATS_APP:
                    packageName = "com.whatsapp";
                    break;
            }
            // The switch covers all four EnumSocial constants, so a package name is always set. A
            // package that is not installed throws NameNotFoundException and yields false.
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return info != null;
    }

    @SuppressLint("DefaultLocale")
    public void shareToApp(File filePath, int type) {
        Log.d("ShareShot", "shareToApp");
        try {
            List<Intent> targets = new ArrayList<Intent>();
            // The template is used only for the query. Each candidate gets a fresh intent pinned
            // with setPackage. A package with two matching activities therefore yields two
            // identical intents.
            Intent templateIntent = new Intent(Intent.ACTION_SEND);
            if (type == SHARE_IMAGES) {
                templateIntent.setType("image/*");
            } else {
                templateIntent.setType("video/*");
            }

            List<ResolveInfo> candidates = context.getPackageManager().queryIntentActivities(
                    templateIntent, 0);
            if (!candidates.isEmpty()) {
                for (ResolveInfo candidate : candidates) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (type == SHARE_IMAGES) {
                        intent.setType("image/*");
                    } else {
                        intent.setType("video/*");
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));
                    String packageName = candidate.activityInfo.packageName;

                    intent.setPackage(packageName);
                    targets.add(intent);
                }

                // Example: candidates A, B and C give A as the chooser's main intent and [B, C] as
                // EXTRA_INITIAL_INTENTS. With no candidates, this block is skipped and nothing
                // starts.
                Intent chooserIntent = Intent.createChooser(targets.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targets.toArray(new Parcelable[] {}));
                ((Activity) this.context).startActivityForResult(chooserIntent, SHARE);
            }
        } catch (Exception e) {
            // Every exception is logged, and the method returns without starting anything.
            Log.v("VM",
                    "Exception while sending image on" + context.getString(R.string.app_name) + " "
                            + e.getMessage());
            e.printStackTrace();
        }
    }

    public void shareToApp(ArrayList<File> filePath, int type) {
        Log.d("ShareShot", "shareToApp");
        try {
            List<Intent> targets = new ArrayList<Intent>();
            // ACTION_SEND_MULTIPLE is queried, so only apps that accept several streams at once
            // are offered.
            Intent templateIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            if (type == SHARE_IMAGES) {
                templateIntent.setType("image/*");
            } else {
                templateIntent.setType("video/*");
            }
            List<ResolveInfo> candidates = context.getPackageManager().queryIntentActivities(
                    templateIntent, 0);

            if (!candidates.isEmpty()) {
                for (ResolveInfo candidate : candidates) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    if (type == SHARE_IMAGES) {
                        sendIntent.setType("image/*");
                    } else {
                        sendIntent.setType("video/*");
                    }
                    ArrayList<Uri> files = new ArrayList<Uri>();

                    // The Uri list is rebuilt for every candidate, so each intent carries its own
                    // ArrayList of the same files.
                    for (File path : filePath) {
                        Uri uri = Uri.fromFile(path);
                        files.add(uri);
                    }
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    sendIntent.setPackage(candidate.activityInfo.packageName);
                    targets.add(sendIntent);
                }
            }

            // This runs outside the candidates check. With no candidates, remove(0) throws
            // IndexOutOfBoundsException, which the catch below logs.
            Intent chooserIntent = Intent.createChooser(targets.remove(0), "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targets.toArray(new Parcelable[] {}));
            ((Activity) this.context).startActivityForResult(chooserIntent, SHARE);
        } catch (Exception e) {
            Log.v("VM",
                    "Exception while sending image on" + context.getString(R.string.app_name) + " "
                            + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shares fixed promotional text with link appended as plain text. Apps are found by
     * querying text/html, but every target intent is sent as text/plain.
     */
    public void shareToApp(String link) {
        // The link is appended on its own line after the fixed sentence.
        String text = "Fancy Live Keyboard with animation and graphic effects that comes with "
                + "faster, smoother and accurate typing experience. \n" + link;
        try {
            List<Intent> targets = new ArrayList<Intent>();
            Intent templateIntent = new Intent(Intent.ACTION_SEND);
            templateIntent.setType("text/html");

            List<ResolveInfo> candidates = context.getPackageManager().queryIntentActivities(
                    templateIntent, 0);
            if (!candidates.isEmpty()) {
                for (ResolveInfo candidate : candidates) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Fancy Live Keyboard ");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    String packageName = candidate.activityInfo.packageName;

                    intent.setPackage(packageName);
                    targets.add(intent);
                }

                // The chooser is built the same way as in the file overloads, and only when at
                // least one candidate exists.
                Intent chooserIntent = Intent.createChooser(targets.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targets.toArray(new Parcelable[] {}));
                ((Activity) this.context).startActivityForResult(chooserIntent, SHARE);
            }
        } catch (Exception e) {
            Log.v("VM",
                    "Exception while sending image on" + context.getString(R.string.app_name) + " "
                            + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shares directly to the single app chosen by share; if isAppAvailable returns false, only a
     * toast is shown.
     */
    public void shareToApp(String subject, String text, File filePath, EnumSocial share) {
        Log.d("shareapp", "start method filePath " + filePath);
        if (isAppAvailable(share)) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                switch (share) {

                case FACEBOOK:
                    Log.d("shareapp", "start method");
                    intent.setPackage("com.facebook.katana");
                    break;
                case INSTAGRAM:
                    intent.setPackage("com.instagram.android");
                    break;
                case GOOGLE_PLUS:
                    intent.setPackage("com.google.android.apps.plus");
                    break;
                case WHATS_APP:
                    intent.setPackage("com.whatsapp");
                    break;
                }

                // With a file, the intent carries it as an image stream; without one, it sends
                // only the subject and text as text/plain.
                if (filePath != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));
                } else {
                    intent.setType("text/plain");
                }

                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The caller's text is prefixed with a line that includes the app_name string.
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Share amazing photos using " + context.getString(R.string.app_name) + "\n"
                                + text);
                // Started with startActivity, not for a result, so no result with request code
                // SHARE comes back for this overload.
                context.startActivity(Intent.createChooser(intent,
                        filePath != null ? "Share" : "Share Text"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "App not available", Toast.LENGTH_LONG).show();
        }
    }

    public boolean openFBFanPage(String fbUrlID) {
        if (isAppAvailable(EnumSocial.FACEBOOK)) {
            try {
                Intent share = new Intent(Intent.ACTION_VIEW);
                String uri = "fb://page/" + fbUrlID;
                Uri.parse(uri);
                share.setData(Uri.parse(uri));
                context.startActivity(share);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Social apps supported for sharing.
     */
    public enum EnumSocial {
        /**
         * isAppAvailable and the direct shareToApp overload each map every constant to one package
         * name.
         */
        FACEBOOK, GOOGLE_PLUS, WHATS_APP, INSTAGRAM
    }
}
