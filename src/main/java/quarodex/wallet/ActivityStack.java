/*
 * Tracks started activities in a list, at most one per class, and keeps a separately set
 * currentActivity. pushActivity adds entries, the finish methods work from the end of the list,
 * and the open methods start a screen with FLAG_ACTIVITY_CLEAR_TOP. A PayRezult, whether pushed or
 * used as the launching context, first finishes every listed activity. When the list runs empty,
 * finishTopActivity falls back to currentActivity, so setCurrentActivity must already have been
 * given a non-null activity.
 */
package quarodex.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import quarodex.wallet.activities.PayRezult;
import quarodex.wallet.global.AppState;

public class ActivityStack {

    private Activity currentActivity;
    private ArrayList<Activity> activities = new ArrayList<>();

    public void finishTopActivity() {
        int size = activities.size();

        AppState.logger.log("ActivityManager","Before Delete: size = " + size,1);

        // On an empty list nothing is finished, and control goes straight to the fallback below.
        if (size > 0) {
            AppState.logger.log("ActivityManager", "Delete and Finish 1 top Activity",1);
            activities.get(size - 1).finish();

            activities.remove(size - 1);

            AppState.logger.log("ActivityManager","In Delete: size = " + activities.size(),1);
        }

        size = activities.size();

        AppState.logger.log("ActivityManager","After Delete: size = " + size,1);

        if ((size > 0) && (size <= activities.size())) {
            Intent w = new Intent();
                // The new top starts its own class from itself, so with CLEAR_TOP it is brought
                // forward again and anything above it in the task is cleared.
                w.setClass(activities.get(size - 1), activities.get(size - 1).getClass());
                w.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activities.get(size - 1).startActivity(w);
        } else {
            openActivityClearingStack(currentActivity, currentActivity.getClass());
        }
    }


    public void pushActivity(Activity activity) {

        // This runs before the duplicate check, so the list is empty at that point and the
        // PayRezult is always added.
        if (activity.getClass().equals(PayRezult.class)) {
            finishAllActivities();
        }

        // Only classes are compared: if an activity of the same class is already listed, the new
        // instance is not added and the older one stays tracked.
        for (Activity a : activities)
            if (a.getClass().equals(activity.getClass())) {
                return;
            }

        AppState.logger.log("ActivityManager", "-----------------Запустили активити: " + activity.getLocalClassName(), 1);
        activities.add(activity);
    }


    public void openActivity(Context context, Class activityClass) {

        // The class of the launching context is tested here, not activityClass.
        if (context.getClass().equals(PayRezult.class)) {
            finishAllActivities();
        }

        Intent w = new Intent();
        w.setClass(context, activityClass);
        w.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(w);
    }

    public void finishCurrentActivity() {

        if (currentActivity != null) {
            currentActivity.finish();
            currentActivity = null;
        }

        if (currentActivity == null) {
            AppState.logger.log("ActivityManager", "Common удален из списка", 1);
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void openActivityClearingStack(Context context, Class activityClass) {
        finishAllActivities();

        Intent w = new Intent();
        w.setClass(context, activityClass);
        w.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(w);
    }

    public void finishAllActivities() {
        int size = activities.size();

        AppState.logger.log("ActivityManager", "Перед закрытием всех окон: size = " + activities.size(), 1);

        // The loop walks from the end, so removing index i never shifts an entry it has not
        // visited yet; with 3 entries it finishes 2, then 1, then 0.
        for (int i = size - 1; i >= 0; i--) {
            activities.get(i).finish();
            activities.remove(i);
        }

        AppState.logger.log("ActivityManager", "После закрытия всех окон: size = " + activities.size(), 1);

    }
}
