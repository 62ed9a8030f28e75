/*
 * Builds the pages of a ViewPager that shows devices found by a scan, one page per DeviceScanBean,
 * each with a product picture chosen from the bean's type name, the device name and a signal
 * estimate worked out from its RSSI. When the list is null or empty, the adapter still reports one
 * page, and instantiateItem fills it with the empty-state layout instead of device data. Each
 * page's root view is also the key object handed back to the pager, and isViewFromObject and
 * destroyItem both rely on that. Taps on a page and on its help button go to the
 * OnItemClickListener given to setListener. That listener is read when the tap happens, so it can
 * be set after the pages already exist.
 */
package com.eltavel.fitup.setup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.DeviceScanBean;
import com.eltavel.fitup.utils.BitmapUtil;
import com.wind.me.xskinloader.SkinManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class DeviceTypeAdapter extends PagerAdapter {

    /**
     * Used for resources, strings and bitmap decoding; inflation uses the container's own context
     * instead.
     */
    private final Context context;
    /**
     * Keeps the reference the caller passes in. Null is allowed and is treated like an empty list.
     * Later changes to the list reach the pager only when it rebuilds its pages, which
     * getItemPosition forces on every notifyDataSetChanged.
     */
    private final List<DeviceScanBean> devices;

    /**
     * Can stay null, and both click handlers check for that before calling it.
     */
    private OnItemClickListener listener;


    public DeviceTypeAdapter(Context context, List<DeviceScanBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // Never returns zero, so the pager always has one page where the empty state can be drawn.
        // For example, three devices give 3, while a null or empty list gives 1.
        int num = devices != null ? devices.size() : 1;
        if (num == 0) {
            num = 1;
        }
        return num;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated root view as the key, so identity comparison is
        // enough to match a page to its key.
        return view == o;
    }



    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflates without attaching so the view can be filled in first; it is added to the
        // container at the end.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_device_type_item, container, false);
        PercentRelativeLayout rlData = view.findViewById(R.id.rl_data);
        ImageView ivProduct = view.findViewById(R.id.iv_product);
        RelativeLayout rlDeviceInfo = view.findViewById(R.id.rl_device_info);
        TextView tvDeviceName = view.findViewById(R.id.tv_device_name);
        TextView tvDeviceSignal = view.findViewById(R.id.tv_device_signal);
        ImageView ivSignal = view.findViewById(R.id.iv_signal);
        RelativeLayout rlEmpty = view.findViewById(R.id.rl_empty);
        RadioButton rbHelp = view.findViewById(R.id.rb_help);
        // Only reached with position 0, because getCount reports a single page here. INVISIBLE
        // rather than GONE keeps the data area's space in the layout while the empty view shows.
        if (devices == null || devices.size() == 0) {
            rlData.setVisibility(View.INVISIBLE);
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            // The position indexes the list directly; this holds because getCount equals the list
            // size whenever the list is non-empty.
            DeviceScanBean device = devices.get(position);
            // A null entry falls to the last else, which shows the generic band image and hides
            // the name and signal row.
            if (device != null) {
                rlData.setVisibility(View.VISIBLE);
                rlEmpty.setVisibility(View.INVISIBLE);
                String typeName = device.getTypeName();
                if (typeName != null) {
                    rlData.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.INVISIBLE);
                    // Type names are matched exactly and are case-sensitive, as Java String
                    // switches are. Each matched image is decoded from resources and passed to
                    // BitmapUtil.resizeBitmap with a factor of 1.2.
                    switch (typeName) {
                        case "v05c":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v05c), 1.2f));
                            break;
                        case "v06pro":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v06pro), 1.2f));
                            break;
                        case "v06s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v06s), 1.2f));
                            break;
                        case "v06c":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v06c), 1.2f));
                            break;
                        case "v07s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v07s), 1.2f));
                            break;
                        case "v08":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v08), 1.2f));
                            break;
                        case "v08s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v08s), 1.2f));
                            break;
                        case "v09":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v09), 1.2f));
                            break;
                        case "v09s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v09s), 1.2f));
                            break;
                        case "v10":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v10), 1.2f));
                            break;
                        case "v11":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v11), 1.2f));
                            break;
                        case "v12":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v12), 1.2f));
                            break;
                        case "v12c":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v12c), 1.2f));
                            break;
                        case "v15":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v15), 1.2f));
                            break;
                        case "v16":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v16), 1.2f));
                            break;
                        case "v17":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v17), 1.2f));
                            break;
                        case "v18":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v18), 1.2f));
                            break;
                        case "v19":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v19), 1.2f));
                            break;
                        case "gt1":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt1), 1.2f));
                            break;
                        case "v08pro":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v08pro), 1.2f));
                            break;
                        case "v15c":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v15c), 1.2f));
                            break;
                        case "v100":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v100), 1.2f));
                            break;
                        case "v10s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v10s), 1.2f));
                            break;
                        case "v11s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v11), 1.2f));
                            break;
                        case "v16s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v16s), 1.2f));
                            break;
                        case "v17s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v17s), 1.2f));
                            break;
                        case "v18s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v18s), 1.2f));
                            break;
                        case "v100s":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v100s), 1.2f));
                            break;
                        case "gt3":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt3), 1.2f));
                            break;
                        case "gt2":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt2), 1.2f));
                            break;
                        case "v101":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v101), 1.2f));
                            break;
                        case "v200":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v200), 1.2f));
                            break;
                        case "gt1pro":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt1pro), 1.2f));
                            break;
                        case "gt5":
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt5), 1.2f));
                            break;
                        // Any type name not listed, including an empty string, gets the generic
                        // band image at the same 1.2 factor.
                        default:
                            ivProduct.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_band), 1.2f));
                            break;
                    }
                    // The info row is made visible again here because pages built for a null type
                    // name hide it.
                    rlDeviceInfo.setVisibility(View.VISIBLE);
                    tvDeviceName.setText(device.getName());
                    // The RSSI value picks one of four brackets, which set both the displayed
                    // percentage and the signal icon.
                    int rssi = device.getRssi();
                    // Map the RSSI to a rough signal percentage and signal-strength icon
                    int percent;
                    // The subtraction uses integer division, so the tenths digit is dropped.
                    // Worked through the brackets: -55 gives 100 - 5 = 95, -65 gives 90 - 6 = 84,
                    // -75 gives 80 - 7 = 73, and -90 gives 60 - 9 = 51. Any value of -60 or above,
                    // including zero, lands in this top bracket; zero gives 100.
                    if (rssi >= -60) {
                        percent = 100 - Math.abs(rssi) / 10;
                        // The icon is set through SkinManager rather than directly on the
                        // ImageView, so the skin library handles the drawable.
                        SkinManager.get().setImageDrawable(ivSignal,R.drawable.icon_signal2_4);
                    } else if (rssi >= -70) {
                        percent = 90 - Math.abs(rssi) / 10;
                        SkinManager.get().setImageDrawable(ivSignal,R.drawable.icon_signal2_3);
                    } else if (rssi >= -80) {
                        percent = 80 - Math.abs(rssi) / 10;
                        SkinManager.get().setImageDrawable(ivSignal,R.drawable.icon_signal2_2);
                    } else {
                        percent = 60 - Math.abs(rssi) / 10;
                        SkinManager.get().setImageDrawable(ivSignal,R.drawable.icon_signal2_1);
                    }
                    // The label is the prefix string resource, then the computed number, then the
                    // suffix string resource.
                    tvDeviceSignal.setText(context.getString(R.string.app_percent_pre) + percent + context.getString(R.string.app_percent_suf));
                } else {
                    // A device with no type name still shows its page, but with the band image
                    // unscaled and the name and signal row hidden.
                    rlData.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.INVISIBLE);
                    ivProduct.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_band));
                    rlDeviceInfo.setVisibility(View.INVISIBLE);
                }
            } else {
                rlData.setVisibility(View.VISIBLE);
                rlEmpty.setVisibility(View.INVISIBLE);
                ivProduct.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_band));
                rlDeviceInfo.setVisibility(View.INVISIBLE);
            }
        }
        // The listener captures the position this page was built for. It stays correct after list
        // changes because getItemPosition makes the pager rebuild every page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when the tap happens, so a listener set after the pages were
                // built still receives clicks.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // The help button reports no position; the same onHelp call goes out from every page,
        // including the empty-state page.
        rbHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHelp();
                }
            }
        });

        // The pager expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager destroy and recreate every page on
        // notifyDataSetChanged. Without it, pages would keep showing stale device data and stale
        // click positions.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes the addView
        // done there.
        container.removeView((View) object);
    }

    /**
     * Implemented by the screen hosting the pager and registered through setListener; both
     * callbacks run on the view's click thread.
     */
    public interface OnItemClickListener {

        /**
         * Receives the page index, which equals the index into the device list when the list is
         * non-empty, and 0 for the empty-state page.
         */
        void onItemClick(int position);

        void onHelp();

    }

}
