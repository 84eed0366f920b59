/*
 * Gives each screen fragment the app's shared plumbing: navigation that replaces the fragment in
 * the host's container, pass-throughs to the host BaseActivity for garden choice, dialogs and
 * device updates, and the steps of the garden's Wi-Fi setup. mContext and mActivity come from
 * onAttach, and getBaseActivity casts the host, so every helper that reaches the activity needs
 * the fragment attached to a BaseActivity. The Wi-Fi setup steps share one WifiConfigInfo through
 * a static field, convert between 2.4 GHz channels and frequencies, and post the home network
 * straight to the garden with sendJson. Every updateDataToDevice overload ends in BaseActivity,
 * and the fullest one turns the server's result code into save, close and navigation steps.
 */
package com.jalsadex.bounty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.async.QueryDeviceAsyncTask;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.WifiConfigInfo;
import com.jalsadex.bounty.fragment.WifiSelectFragment;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.ui.OkListener;
import com.jalsadex.bounty.utils.ActivityUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the screens' fragments: hosted by a BaseActivity whose layout holds R.id.layout_container.
 */
public abstract class BaseFragment extends Fragment {

    public static int gardenType;
    /**
     * Static, so every fragment shares it and it outlives fragment replacement: one setup step
     * stores the network and a later step reads it back. It stays null until setWifiConfigInfo is
     * called.
     */
    private static WifiConfigInfo sWifiConfigInfo;
    /**
     * The index equals the Wi-Fi channel number and the value is that channel's centre frequency
     * in MHz on the 2.4 GHz band, from channel 1 at 2412 to channel 14 at 2484. Index 0 holds 0
     * only so that channel numbers line up with indexes.
     */
    private static final List<Integer> CHANNELS_FREQUENCY = Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437,
            2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484);

    protected View mView;
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast makes attaching to anything but an Activity throw here; getBaseActivity narrows
        // it further to BaseActivity.
        mActivity = (Activity) context;
    }

    protected abstract void initView();

    protected abstract void findViewById();

    protected abstract void refreshUI();

    protected void setListener() {
    }

    /**
     * Looks up the view in mView, which the subclass must have inflated and assigned first.
     * Because the cast is unchecked, a wrong target type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) mView.findViewById(id);
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) mActivity;
    }

    protected void startFragment(BaseFragment fragment) {
        startFragment(fragment, true, true, null);
    }

    protected void startFragment(BaseFragment fragment, Bundle bundle) {
        startFragment(fragment, true, true, bundle);
    }

    protected void startFragment(BaseFragment fragment, boolean isAnimation, boolean isAddToBackStack) {
        startFragment(fragment, isAnimation, isAddToBackStack, null);
    }

    /**
     * Replaces this screen in R.id.layout_container with the given fragment.
     */
    protected void startFragment(BaseFragment fragment, boolean isAnimation, boolean isAddToBackStack, Bundle bundle) {
        // Arguments are set before the transaction so the new fragment can read them in its own
        // lifecycle. A null bundle leaves any arguments the fragment already has.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (isAnimation) {
            ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
        }
        // replace removes whatever fragment is in the container. With the back-stack entry below,
        // Back reverses the transaction and restores the old screen; without it the old screen is
        // gone.
        ft.replace(R.id.layout_container, fragment);
        if (isAddToBackStack) {
            ft.addToBackStack(null);
        }
        // commit is scheduled, not run at once, so the new fragment is not yet in place when this
        // method returns.
        ft.commit();
    }

    protected void popBackStack() {
        getFragmentManager().popBackStack();
    }

    protected void startActivity(Class<?> cls) {
        getBaseActivity().startActivity(cls);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        getBaseActivity().startActivity(cls, bundle);
    }

    /**
     * Puts the title, grid type, option list and title icon under these four keys and starts cls
     * with them straight away.
     */
    protected void setBundle(String title, int gridType, String[] options, int iconRes, Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", gridType);
        bundle.putStringArray("OptionsList", options);
        bundle.putInt("ACTIVITY_TITLE_ICON", iconRes);
        startActivity(cls, bundle);
    }

    protected int getGardenType() {
        return getBaseActivity().getGardenType();
    }

    protected int getChooseGarden() {
        return getBaseActivity().getChooseGarden();
    }

    protected WifiConfigInfo getWifiConfigInfo() {
        return sWifiConfigInfo;
    }

    protected void setWifiConfigInfo(WifiConfigInfo wifiConfigInfo) {
        sWifiConfigInfo = wifiConfigInfo;
    }

    protected void showDevStateDialog(String msg) {
        getBaseActivity().showDevStateDialog(msg);
    }

    /**
     * Colours the characters from start up to end (end excluded) in soft blue; for example ("Open
     * Settings", 5, 13) colours "Settings". EXCLUSIVE_INCLUSIVE makes text later inserted at end
     * take the colour too; indexes outside str throw.
     */
    public SpannableStringBuilder getShowStringInfo(String str, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * OK opens this app's system settings page, where permissions can be granted.
     */
    protected Dialog showPermissionDialog(String msg, final Activity activity) {
        return createSettingsDialog(msg, activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * OK opens the system location settings.
     */
    protected Dialog showGpsDialog(String msg, final Activity activity) {
        return createSettingsDialog(msg, activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Both settings dialogs share this body and differ only in the intent, which the OK listener
     * starts from the given activity rather than from this fragment.
     */
    private Dialog createSettingsDialog(String msg, final Activity activity, final Intent intent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_warn_prompt_blue, null);
        return CustomDialogFactory.createScoreDialog(activity, activity.getString(R.string.prompt), msg, view, false, new OkListener() {
            @Override
            public void listener(Dialog dialog) {
                // The static flag is raised before the app leaves for settings, so it is already
                // set when the user comes back.
                WifiSelectFragment.isGotoSetting = true;
                activity.startActivity(intent);
            }
        });
    }

    protected void gotoWifiSettings() {
        mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Posts the home network to the garden's access point; blocking, so call it off the main thread.
     *
     * @return 0 when the garden answers "success", -1 on any other answer or an error, -2 without an answer
     */
    protected int sendJson(String ssid, String pwd, int security, int ipaddress, int channel_no) {
        // Allows 10 seconds to connect and 10 seconds between reads; a timeout throws and ends in
        // the catch below as -1.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        JSONObject json = new JSONObject();
        try {
            HttpPost httppostreq = new HttpPost("http://" + Const.Wifi.SOCKET_IP + ":" + Const.Wifi.HTTP_PORT + "/sys/network");
            // The body is a JSON object with the keys ssid, security, channel, key and ip, where
            // ip is sent as an int.
            json.put("ssid", ssid);
            json.put("security", security);
            json.put("channel", channel_no);
            json.put("key", pwd);
            json.put("ip", ipaddress);
            StringEntity se = new StringEntity(json.toString());
            se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            httppostreq.setEntity(se);
            HttpResponse httpresponse = httpclient.execute(httppostreq);
            // Returns -2 only when the client hands back no response object; a connection failure
            // throws instead and gives -1.
            if (httpresponse == null) {
                return -2;
            }
            InputStream inputstream = httpresponse.getEntity().getContent();
            StringBuilder total = new StringBuilder();
            int ch;
            // Reads the body to its end one byte at a time and turns each byte into one char, so
            // an ASCII reply comes through unchanged.
            while ((ch = inputstream.read()) != -1) {
                total.append((char) ch);
            }
            Log.d("sendJson", total.toString());
            // This is a substring check, so any reply that contains success counts.
            return total.toString().contains("success") ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reverse lookup: 2437 gives 6. A frequency not in the table, such as a 5 GHz one, gives -1,
     * and 0 gives 0.
     */
    public int getChannelFromFrequency(int frequency) {
        return CHANNELS_FREQUENCY.indexOf(frequency);
    }

    /**
     * Channel 6 gives 2437; a channel outside 0 to 14 throws IndexOutOfBoundsException.
     */
    public Integer getFrequencyFromChannel(int channel_no) {
        return CHANNELS_FREQUENCY.get(channel_no);
    }

    /**
     * Reloads the current garden from the server into the device list, then opens the main screen.
     */
    protected void queryDeviceByGuid() {
        // Read once, before the request, and used later in the callback to pick which stored
        // entries to replace.
        final String airGuid = BaseApplication.loadAirGuid(mActivity);
        QueryDeviceAsyncTask task = new QueryDeviceAsyncTask(mActivity, airGuid, BaseApplication.currentUserID, true);
        task.execute();
        task.setOnTaskReturnListener(new QueryDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                List<PlantConfig> configs = PlantConfig.jsonStrToList(result, new TypeToken<List<PlantConfig>>() {
                });
                // If nothing parsed or the list is empty, the stored devices and the current
                // screen stay as they are.
                if (configs == null || configs.isEmpty()) {
                    return;
                }
                // A null list is replaced by a new one that is also put into
                // Devices.plantConfigList, so the static field and this local refer to the same
                // list before it is changed and saved.
                List<PlantConfig> list = Devices.getInstance().loadDataList(mActivity);
                if (list == null) {
                    list = new ArrayList<>();
                    Devices.plantConfigList = list;
                }
                // Drops every stored entry of this garden before adding the fresh ones, so a
                // garden never appears twice: with [A(old), B] and a reply of [A(new)], the list
                // becomes [B, A(new)].
                for (Iterator<PlantConfig> it = list.iterator(); it.hasNext(); ) {
                    if (airGuid.equals(it.next().getAirGuid())) {
                        it.remove();
                    }
                }
                list.addAll(configs);
                Devices.getInstance().saveDataListToShare(mActivity);
                // Opens the main screen, then asks ActivityUtils to finish the other activities.
                startActivity(MainActivity.class);
                ActivityUtils.finishOtherActivities(MainActivity.class);
            }
        });
    }

    protected void updateDataToDevice(String json) {
        getBaseActivity().updateDataToDevice(json);
    }

    /**
     * Convenience overloads: each fills the options it does not take with false or null and ends
     * in the seven-argument form below.
     */
    protected void updateDataToDevice(String json, boolean isNeedFinish) {
        updateDataToDevice(json, false, isNeedFinish, null, null, false, null);
    }

    protected void updateDataToDevice(String json, boolean isShouldSave, boolean isNeedFinish) {
        updateDataToDevice(json, isShouldSave, isNeedFinish, null, null, false, null);
    }

    protected void updateDataToDevice(String json, Class<?> activity) {
        updateDataToDevice(json, false, false, null, activity, false, null);
    }

    protected void updateDataToDevice(String json, BaseFragment fragment) {
        updateDataToDevice(json, false, false, fragment, null, false, null);
    }

    protected void updateDataToDevice(String json, BaseFragment fragment, Bundle bundle) {
        updateDataToDevice(json, false, false, fragment, null, false, bundle);
    }

    protected void updateDataToDevice(String json, UpdateDeviceAsyncTask.OnTaskReturnListener listener) {
        getBaseActivity().updateDataToDevice(json, listener);
    }

    protected void updateDataToDevice(String json, final boolean isShouldSave, final boolean isNeedFinish,
                                      final BaseFragment fragment, final Class<?> activity, final boolean isStart, final Bundle bundle) {
        updateDataToDevice(json, null, isShouldSave, isNeedFinish, fragment, activity, bundle);
    }

    /**
     * Sends the settings; on success first runs onAccepted (when given), so the local config
     * takes what the device accepted, then saves the list and closes the screen when asked, then
     * opens the fragment and the activity given. -1 means the garden is offline.
     */
    protected void updateDataToDevice(String json, final Runnable onAccepted, final boolean isShouldSave, final boolean isNeedFinish,
                                      final BaseFragment fragment, final Class<?> activity, final Bundle bundle) {
        updateDataToDevice(json, new UpdateDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                // A null reply, or one that does not parse, stops here silently: nothing is saved,
                // closed or opened.
                if (result == null) {
                    return;
                }
                Results results = Results.jsonStrToObject(result, Results.class);
                if (results == null) {
                    return;
                }
                // A positive code means the device accepted the settings. The steps run in order,
                // so the activity is finished before the fragment or activity is started; when
                // both are given, both are started with the same bundle.
                if (results.getCode() > 0) {
                    if (onAccepted != null) {
                        onAccepted.run();
                    }
                    if (isShouldSave) {
                        Devices.getInstance().saveDataListToShare(mActivity);
                    }
                    if (isNeedFinish) {
                        mActivity.finish();
                    }
                    if (fragment != null) {
                        startFragment(fragment, true, true, bundle);
                    }
                    if (activity != null) {
                        startActivity(activity, bundle);
                    }
                } else if (results.getCode() == -1) {
                    // A code of -1 shows the offline dialog; 0 and other negative codes do
                    // nothing.
                    showDevStateDialog(getString(R.string.garden_is_offline));
                }
            }
        });
    }
}
