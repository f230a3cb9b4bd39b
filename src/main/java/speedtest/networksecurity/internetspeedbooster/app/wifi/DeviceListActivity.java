/*
 * Shows the devices passed in the launching intent's "devices" extra in a list, titled with the
 * Wi-Fi SSID when connected, under a header row that states when the last scan ran. Tapping a row
 * opens an InputDialog. Its save button stores the entered name under that device's MAC through
 * DeviceHelper and refreshes the adapter, which reads names back through
 * DeviceHelper.getDeviceInfo. The adapter, the count label and the scan time are set only when the
 * intent carries an extras bundle.
 */
package speedtest.networksecurity.internetspeedbooster.app.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fly.speedbooster.R;

import java.util.ArrayList;
import java.util.List;

import speedtest.networksecurity.internetspeedbooster.NetBoosterApp;
import speedtest.networksecurity.internetspeedbooster.app.BaseActivity;
import speedtest.networksecurity.internetspeedbooster.common.util.InputDialog;
import speedtest.networksecurity.internetspeedbooster.security.Device;
import speedtest.networksecurity.internetspeedbooster.security.DeviceHelper;
import speedtest.networksecurity.internetspeedbooster.security.NetworkUtils;

/**
 * The list of devices found on the Wi-Fi.
 */
public class DeviceListActivity extends BaseActivity {

	/**
	 * Filled once in onCreate from the intent extras; both DeviceAdapter and the row click handler
	 * index into it.
	 */
	private List<Device> devices = new ArrayList<Device>();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_check_dev_list);

		// Fallback title used when Wi-Fi is not connected.
		String title = "wifi hostName";
		if (NetworkUtils.isWifiConnected(NetBoosterApp.getInstance())) {
			title = NetworkUtils.getWifiSsid(NetBoosterApp.getInstance());
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        setTitle(title);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

		deviceList = (ListView) findViewById(R.id.devs);
		headerView = getLayoutInflater().inflate(R.layout.list_header_view, null);
		lastScanView = (TextView) headerView.findViewById(R.id.last_scan_time);
		// Passing false makes the header non-selectable, so taps on it do not reach the item click
		// listener.
		deviceList.addHeaderView(headerView, null, false);

		// Stays 0 when there is no extras bundle, which later selects the "never detected" text.
		long scanTime = 0;
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				ArrayList<Device> foundDevices = bundle
						.getParcelableArrayList("devices");
				if (foundDevices != null) {
					devices.addAll(foundDevices);
				}
				
				// Created only inside this branch, so without a bundle the list gets no adapter.
				adapter = new DeviceAdapter(this);

				deviceList.setAdapter(adapter);
				numberView = (TextView) this.findViewById(R.id.number);
				// For example, three devices give the label "3 ".
				numberView.setText(devices.size() + " ");
				// Bundle.getLong returns 0 when "time" is absent, which leads to the same "never
				// detected" text.
				scanTime = bundle.getLong("time");
			}
		}
		
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, final int position, long id) {
				
				final InputDialog dialog = new InputDialog(DeviceListActivity.this);
				dialog.setTitle(R.string.change_device_name);
				dialog.setIcon(R.drawable.edit_device);
				dialog.showInput();
				dialog.setNegativeButton(getResources().getString(R.string.call_cancel), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.setPositiveButton(getResources().getString(R.string.call_save), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Whitespace-only input saves nothing and just closes the dialog; when
						// saving, the untrimmed text is what gets stored.
						if (!TextUtils.isEmpty(dialog.getInputText().trim())) {
							Resources resources = NetBoosterApp.getInstance().getResources();
							String successString = resources.getString(R.string.whothat_sucess);
							showToast(successString);
							
							// the list header takes position 0
							DeviceHelper.saveDeviceName(devices.get(position - 1).mac, dialog.getInputText());
							// Makes getView run again, so the row reads the new name back through
							// DeviceHelper.getDeviceInfo.
							adapter.notifyDataSetChanged();
						}
						
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});

		String scanTimeFormat = getString(R.string.last_wifi_scan_time);
		// Whole minutes since the scan, by integer division: a scan 90 seconds ago gives 1, and a
		// scanTime of 0 gives a very large value.
		long timeDiff = (System.currentTimeMillis() - scanTime) / (1000 * 60);
        // A difference of 0 or 1 minute, that is under two minutes, shows the "just a little time"
        // text instead of a date.
        if (timeDiff > 1) {
        	if (scanTime <= 0) {
        		lastScanView.setText(R.string.device_list_never_detected);
        	} else {
        		// The scan time is written in the format string as month/day/year and 24-hour
        		// time, such as "03/14/2021 09:05".
        		lastScanView.setText(String.format(scanTimeFormat, DateFormat.format("MM/dd/yyyy HH:mm", scanTime)));
        	}
        	
		} else {
			lastScanView.setText(R.string.just_a_little_time);
		}
		
	}
	
	/**
	 * The number of devices found.
	 */
	private TextView numberView;
	
	private ListView deviceList;
	
	private DeviceAdapter adapter;
	
	private TextView lastScanView;
	
	private View headerView;
	
	/**
	 * Caches a row's subviews in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView ipView;
		private TextView nameView;
		private ImageView iconView;
	}
	
	/**
	 * Positions here count devices only, without the header, so position 0 is the first device.
	 */
	private class DeviceAdapter extends BaseAdapter {

		private Context context;
		
		DeviceAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in; otherwise the holder
			// comes from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.wifi_check_dev_item, parent, false);
				holder.ipView = (TextView) convertView.findViewById(R.id.ip);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();	
			}
			
			// Element 0 of the returned array is shown as the name; when the array is null the
			// name text is left as it was.
			Object[] deviceInfo = DeviceHelper.getDeviceInfo(devices.get(position));
			if (deviceInfo != null) {
				String name = (String) deviceInfo[0];
				holder.nameView.setText(name);
			}
			holder.ipView.setText(devices.get(position).ip);
			// The icon comes from the device type that DeviceHelper works out.
			holder.iconView.setImageResource(DeviceHelper.getIconRes(DeviceHelper.getDeviceType(devices.get(position))));
			
			return convertView;
		}
		
	}
	
	/**
	 * Shows a short, centered toast with a custom layout whose text is parsed as HTML.
	 */
	protected void showToast(String text) {
		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);

		View view = getLayoutInflater().inflate(
				R.layout.fileencrypt_images_encrypted_toast,
				(ViewGroup) findViewById(R.id.layout_root));
		TextView tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(Html.fromHtml(text));

		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
}
