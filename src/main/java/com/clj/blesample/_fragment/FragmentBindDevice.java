/*
 * Shows the bound devices in a list and drives bulk actions on them: filtering, selecting, and
 * handing pictures, lights and messages to other screens. Every filter (five spinners, five status
 * tabs, the search box) clears the adapter and refills it from the shared
 * DATA.globa_list_current_bind_devices. Selection flags live on the T_BindDevice objects in that
 * shared list. Each bulk action copies the chosen devices into DATA.globa_list_select_devices
 * before starting a screen. onActivityResult reads that same list back to build T_TaskInfo jobs
 * for DATA.gst_ThreadUpdatePicToDevice. onCreateView must run before onResume, because onResume
 * uses the spinners and adapter that initView creates.
 */
package com.clj.blesample._fragment;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.clj.blesample.Bind_Device_Add_Activity;
import com.clj.blesample.Bind_Device_BrushPic_Activity;
import com.clj.blesample.Bind_Device_ChangeInfo_Activity;
import com.clj.blesample.Bind_Device_FrontLightControl_Activity;
import com.clj.blesample.Bind_Device_LEDControl_Activity;
import com.clj.blesample.Bind_Device_MadeMsg_Activity;
import com.clj.blesample.Bind_Device_PrismControl_Activity;
import com.clj.blesample.Bind_Device_SelectPic_Activity;
import com.clj.blesample.R;
import com.clj.blesample._adapter.AdapterBindDevices;
import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._function.ToastUtils;
import com.clj.blesample._function._ini.INIBindDeviceInfo;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/**
 * Every clickable view is registered with this fragment as its listener, so one onClick switch on
 * the view id handles the select-all toggle, the action buttons, the display toggles and the
 * status tabs.
 */
public class FragmentBindDevice extends Fragment implements View.OnClickListener {

	private final static String TAG = "FragmentBindDevice";

	/**
	 * A public static field, so other components can post DEVICES_LOAD_FINISH or
	 * CHANGE_DEVICE_LIST here. It is replaced with a fresh instance on every onCreateView, so only
	 * the handler bound to the latest view receives messages.
	 */
	public static HandlenRecvMessage handlenRecvMessage;

	private ImageView imageview_select_all;
	private LinearLayout linearlayout_select_all;

	private RelativeLayout relativelayout_displayall;
	private LinearLayout linearlayout_display_line_2;
	private RelativeLayout relativelayout_displayone;

	private LinearLayout linearlayout_add_tag;
	private Button button_send_pic_all;
	private Button button_send_light_all;
	private Button button_send_msg_all;
	private Button button_send_front_light;

	private AdapterBindDevices mAdapterBindDevices;
	private TextView textview_search3_all, textview_search3_online, textview_search3_offline,
			textview_search3_unregister,textview_search3_low_power;
	private EditText search_et_input;
	private NiceSpinner niceSpinnerRes;
	private NiceSpinner niceSpinnerDeviceColor;
	private NiceSpinner niceSpinnerNewsPush;
	private NiceSpinner niceSpinnerFrontLight;
	private NiceSpinner niceSpinnerLED;

	//
	// use this as a ParcelUUID to broadcast with
	//
	private static final ParcelUuid PARCEL_UUID_1 = ParcelUuid
			.fromString("0000ccc0-0000-1000-8000-00805f9b34fb");

	/**
	 * The second service UUID that createAdvertiseData lists in the advertisement. Unlike
	 * PARCEL_UUID_1, no service data is attached to it.
	 */
	private static final ParcelUuid PARCEL_UUID_2 = ParcelUuid
			.fromString("0000bbb0-0000-1000-8000-00805f9b34fb");


	/**
	 * The key under which createAdvertiseData attaches the caller's bytes as manufacturer-specific
	 * data.
	 */
	private static final int MANUFACTURER_ID = 22612;

	/**
	 * The select-all toggle state. It decides which icon imageview_select_all shows and whether
	 * the select-all click marks or clears devices. It is forced back to false on each new view
	 * and whenever BrushPicAll finds a mixed selection.
	 */
	private boolean bIsSelectAllDevice = false;


	/**
	 * Pull-to-refresh container. The list's scroll listener enables it only while the list is
	 * scrolled to its very top.
	 */
	SwipeRefreshLayout swipeRefreshLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logging.i(TAG, new Exception(), "check");
		
		View view_fragment_bind_device = inflater.inflate(
				R.layout.fragment_bind_device, container, false);
		// Each new view starts with select-all off, so the icon drawn in initView matches the
		// state.
		bIsSelectAllDevice = false;

		// initView builds the adapter before the handler exists, so a message arriving on the new
		// handler always finds mAdapterBindDevices set.
		initView(view_fragment_bind_device);
		handlenRecvMessage = new HandlenRecvMessage();

		Logging.i(TAG, new Exception(), "check");
		return view_fragment_bind_device;
	}

	/**
	 * The spinners are built before the adapter, which is safe to order this way: their listeners
	 * dereference mAdapterBindDevices only when an item is picked. The adapter starts empty and is
	 * filled by onResume through AddBindDevices.
	 */
	private void initView(View view_fragment_bind_device) {
		Logging.i(TAG, new Exception(), "check");
		
		SetDeviceResInfo(view_fragment_bind_device);
		SetDeviceColorInfo(view_fragment_bind_device);
		SetNewsPushInfo(view_fragment_bind_device);
		SetFrontLightInfo(view_fragment_bind_device);
		SetWithLEDInfo(view_fragment_bind_device);

		// The adapter gets the shared colour-type list and reports row actions back through the
		// listener below. Every row callback works on the shared device list, not on the adapter's
		// contents.
		mAdapterBindDevices = new AdapterBindDevices(getActivity(),
				DATA.globa_list_device_color_type, true);
		mAdapterBindDevices
				.setOnDeviceClickListener(new AdapterBindDevices.OnDeviceClickListener() {
					@Override
					public void OnBtnSendPic(T_BindDevice tDevice) {
						// Sending a picture needs Bluetooth on; with the flag false the user gets
						// a toast and no screen opens.
						if (!DATA.globa_b_isBlueEnable) {
							ToastUtils.showToast(
									getActivity().getApplicationContext(),
									getActivity().getApplicationContext()
											.getString(
													R.string.please_open_blue));
							return;
						}

						// A fresh one-element selection list. BindDeviceSelectBrushPic later
						// rejects the result unless this list has exactly one entry.
						DATA.globa_list_select_devices = new ArrayList<T_BindDevice>();
						DATA.globa_list_select_devices.add(tDevice);
						Intent intent = new Intent(getActivity()
								.getApplicationContext(),
								Bind_Device_SelectPic_Activity.class);
						startActivityForResult(intent, MSG.RESULT_BIND_DEVICE_SELECT_PIC);
					}

					@Override
					public void OnCheckBoxSelect(T_BindDevice tDevice) {
						// Finds the row's device in the shared list by comparing getMacRes with
						// CharUtil.Strcmp. Only the first match is toggled, thanks to the break.
						for (int i = 0; i < DATA.globa_list_current_bind_devices
								.size(); i++) {
							if (CharUtil.Strcmp(DATA.globa_list_current_bind_devices
									.get(i).getMacRes(), tDevice.getMacRes(),
									true)) {
								boolean bselect = DATA.globa_list_current_bind_devices
										.get(i).isSelect();
								DATA.globa_list_current_bind_devices.get(i)
										.setSelect(!bselect);

								// Only online devices can stay selected. For example, tapping an
								// offline device first flips it to selected, then this line forces
								// it back to false, so its checkbox never sticks.
								if (DATA.globa_list_current_bind_devices.get(i)
										.getOnlineState() != EnumOnLineState.DISPLAY_ONLINE) {
									DATA.globa_list_current_bind_devices.get(i)
											.setSelect(false);
								}

								mAdapterBindDevices.notifyDataSetChanged();
								break;
							}
						}
					}

					@Override
					public void OnBtnChange(T_BindDevice tDevice) {
						// Uses the same one-element selection as picture sending.
						// BindDeviceChangeName requires exactly one entry and reads the device
						// back from index 0.
						DATA.globa_list_select_devices = new ArrayList<T_BindDevice>();
						DATA.globa_list_select_devices.add(tDevice);
						Intent intent = new Intent(getActivity()
								.getApplicationContext(),
								Bind_Device_ChangeInfo_Activity.class);
						startActivityForResult(intent, MSG.RESULT_BIND_DEVICE_CHANGE_NAME);
					}

					@Override
					public void OnChangeTypeCount() {
						// Recounts the status-tab totals from the whole shared list, whatever the
						// adapter currently shows.
						int nOnline = 0;
						int nOffline = 0;
						int nUnRegister = 0;
						int nLowPower = 0;// Electricity is below 20%
						for (int i = 0; i < DATA.globa_list_current_bind_devices
								.size(); i++) {
							if (DATA.globa_list_current_bind_devices.get(i)
									.getOnlineState() == EnumOnLineState.DISPLAY_ONLINE) {
								nOnline++;
							} else if (DATA.globa_list_current_bind_devices
									.get(i).getOnlineState() == EnumOnLineState.DISPLAY_OFFLINE) {
								nOffline++;
							} else if (DATA.globa_list_current_bind_devices
									.get(i).getOnlineState() == EnumOnLineState.DISPLAY_UNREGISTER) {
								nUnRegister++;
							}

							// The low-power count is separate from the state counts and skips
							// unregistered devices. An online device with getBatteryB() of 10,
							// when DATA.globa_n_low_power is 20, adds to both nOnline and
							// nLowPower.
							if(DATA.globa_list_current_bind_devices.get(i).getOnlineState() != EnumOnLineState.DISPLAY_UNREGISTER) {
								if (DATA.globa_list_current_bind_devices.get(i).getBatteryB() < DATA.globa_n_low_power) {
									nLowPower++;
								}
							}
						}

						// The "all" figure is the size of the shared list, so it does not shrink
						// when a filter is active.
						textview_search3_all.setText(String.format("%s %d",
								getString(R.string.strID_210),
								DATA.globa_list_current_bind_devices.size()));
						textview_search3_online.setText(String.format("%s %d",
								getString(R.string.strID_310), nOnline));
						textview_search3_offline.setText(String.format("%s %d",
								getString(R.string.strID_311), nOffline));
						textview_search3_unregister.setText(String.format(
								"%s %d", getString(R.string.strID_312),
								nUnRegister));
						textview_search3_low_power.setText(String.format(
								"%s %d", getString(R.string.strID_313),
						nLowPower));
					}
				});

		ListView listView_device = (ListView) view_fragment_bind_device
				.findViewById(R.id.list_task_info);
		listView_device.setAdapter(mAdapterBindDevices);

		linearlayout_add_tag = (LinearLayout) view_fragment_bind_device
				.findViewById(R.id.linearlayout_add_tag);
		linearlayout_add_tag.setOnClickListener(this);

		button_send_pic_all = (Button) view_fragment_bind_device
				.findViewById(R.id.button_send_pic_all);
		button_send_pic_all.setOnClickListener(this);

		button_send_light_all = (Button) view_fragment_bind_device
				.findViewById(R.id.button_send_light_all);
		button_send_light_all.setOnClickListener(this);

		button_send_msg_all = (Button) view_fragment_bind_device
				.findViewById(R.id.button_send_msg_all);
		button_send_msg_all.setOnClickListener(this);

		button_send_front_light = (Button) view_fragment_bind_device
				.findViewById(R.id.button_send_front_light);
		button_send_front_light.setOnClickListener(this);

		relativelayout_displayall = (RelativeLayout) view_fragment_bind_device
				.findViewById(R.id.relativelayout_displayall);
		relativelayout_displayall.setOnClickListener(this);

		linearlayout_display_line_2 = (LinearLayout) view_fragment_bind_device
				.findViewById(R.id.linearlayout_display_line_2);
		linearlayout_display_line_2.setOnClickListener(this);
		// The second filter row starts hidden; the relativelayout_displayall and
		// relativelayout_displayone clicks in onClick show and hide it.
		linearlayout_display_line_2.setVisibility(View.GONE);

		relativelayout_displayone = (RelativeLayout) view_fragment_bind_device
				.findViewById(R.id.relativelayout_displayone);
		relativelayout_displayone.setOnClickListener(this);

		textview_search3_all = (TextView) view_fragment_bind_device
				.findViewById(R.id.textview_search3_all);
		// Each status label doubles as a filter tab; onClick highlights the tapped one and
		// rebuilds the list from it.
		textview_search3_all.setOnClickListener(this);
		textview_search3_online = (TextView) view_fragment_bind_device
				.findViewById(R.id.textview_search3_online);
		textview_search3_online.setOnClickListener(this);
		textview_search3_offline = (TextView) view_fragment_bind_device
				.findViewById(R.id.textview_search3_offline);
		textview_search3_offline.setOnClickListener(this);
		textview_search3_unregister = (TextView) view_fragment_bind_device
				.findViewById(R.id.textview_search3_unregister);
		textview_search3_unregister.setOnClickListener(this);
		textview_search3_low_power = view_fragment_bind_device.findViewById(R.id.textview_search3_low_power);
		textview_search3_low_power.setOnClickListener(this);

		linearlayout_select_all = (LinearLayout) view_fragment_bind_device
				.findViewById(R.id.linearlayout_select_all);
		linearlayout_select_all.setOnClickListener(this);

		imageview_select_all = (ImageView) view_fragment_bind_device
				.findViewById(R.id.imageview_select_all);
		// The icon mirrors bIsSelectAllDevice, which onCreateView has just set to false, so the
		// unselected drawable is shown.
		imageview_select_all.setBackground(
				getResources()
						.getDrawable(
								bIsSelectAllDevice == true ? R.drawable.select_ok
										: R.drawable.select_0));

		swipeRefreshLayout = view_fragment_bind_device.findViewById(R.id.swipeRefreshLayout);
		// A pull waits 200 ms, drops the spinner indicator, then asks the service to scan. A pull
		// while DATA.globa_b_ble_sanning is true only hides the indicator.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The indicator is cleared before the scan test so it never stays spinning when
				// the early return is taken.
				swipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);

						if(DATA.globa_b_ble_sanning)
							return;
						// MSG.BLE_BEGIN_SCANN is sent only when no BLE scan is running.
						SystemUtil.SendMessageService(
								MSG.BLE_BEGIN_SCANN, "", 0, 0);
						swipeRefreshLayout.setRefreshing(false);
					}
				},200);
			}
		});

		// Pull-to-refresh must not steal downward drags while the list is scrolled, so the refresh
		// layout is re-enabled or disabled on every scroll callback.
		listView_device.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With no children the flag stays false. With the first visible position at 3, or
				// the first row's top at -12, it is also false. Only position 0 with top 0 enables
				// refresh.
				boolean enable = false;
				if(listView_device != null && listView_device.getChildCount() > 0){
					// check if the first item of the list is visible
					boolean firstItemVisible = listView_device.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = listView_device.getChildAt(0).getTop() == 0;
					// enabling or disabling the refresh layout
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefreshLayout.setEnabled(enable);
			}
		});

		search_et_input = view_fragment_bind_device.findViewById(R.id.search_et_input);
		// Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
		// nothing.
		search_et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(DATA.globa_list_current_bind_devices != null) {
					String value = s.toString();

					// The rebuild starts from the full shared list, so a search replaces any
					// spinner or tab filter rather than narrowing it.
					mAdapterBindDevices.removeAll();
					for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
						// Empty text puts every device back in the list.
						if(value != null && value.length() != 0){
							String sTag = DATA.globa_list_current_bind_devices.get(i).getBz();
							String sName = DATA.globa_list_current_bind_devices.get(i).getName();
							String sMac = DATA.globa_list_current_bind_devices.get(i).getMacRes();

							// A substring match via indexOf, so case must match. Tag is tested
							// first, then name, then MAC. The else-if chain adds each device at
							// most once; for example, "A1" adds a device named "A1-Door" once even
							// if its tag also contains "A1".
							if(sTag != null && sTag.length() > 0 && sTag.indexOf(value) != -1){
								mAdapterBindDevices.addDevice(DATA.globa_list_current_bind_devices.get(i));
							}
							else if(sName != null && sName.length() > 0 && sName.indexOf(value) != -1){
								mAdapterBindDevices.addDevice(DATA.globa_list_current_bind_devices.get(i));
							}
							else if(sMac != null && sMac.length() > 0 && sMac.indexOf(value) != -1){
								mAdapterBindDevices.addDevice(DATA.globa_list_current_bind_devices.get(i));
							}
						}
						else {
							mAdapterBindDevices.addDevice(DATA.globa_list_current_bind_devices.get(i));
						}

					}
					mAdapterBindDevices.notifyDataSetChanged();
				}
			}
		});

		Logging.i(TAG, new Exception(), "check");
	}

	/**
	 * Index 0 is the title string and means no filter. "No" keeps devices whose getIsWithLED() is
	 * 0, and "Yes" keeps those where it is 1. A device holding any other value appears only under
	 * index 0.
	 */
	private void SetWithLEDInfo(View view_fragment_bind_device) {
		Logging.i(TAG, new Exception(), "check");
		List<String> dataset = new ArrayList<String>();
		dataset.add(getString(R.string.strID_244));

		dataset.add("No");
		dataset.add("Yes");

		niceSpinnerLED = (NiceSpinner) view_fragment_bind_device
				.findViewById(R.id.spinner_led);
		niceSpinnerLED.attachDataSource(dataset);
		niceSpinnerLED.setSelectedIndex(0);
		niceSpinnerLED.setPadding(0, 0, 0, 0);
		niceSpinnerLED.setGravity(Gravity.CENTER);
		niceSpinnerLED
				.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
					@Override
					public void onItemSelected(NiceSpinner parent, View view,
											   int position, long id) {
						// The item text is only checked for null; the filter itself switches on
						// position, so the order of the three dataset entries must match the cases
						// below.
						String str = (String) parent.getItemAtPosition(position);
						if (str != null) {
							// Clears the adapter and refills it from the shared list, discarding
							// whatever other filter or search was applied.
							mAdapterBindDevices.removeAll();
							for (int i = 0; i < DATA.globa_list_current_bind_devices
									.size(); i++) {
								switch (position) {
									case 0: {
										mAdapterBindDevices
												.addDevice(DATA.globa_list_current_bind_devices
														.get(i));
									}
									break;
									case 1: {
										if (DATA.globa_list_current_bind_devices
												.get(i).getIsWithLED() == 0) {
											mAdapterBindDevices
													.addDevice(DATA.globa_list_current_bind_devices
															.get(i));
										}
									}
									break;
									case 2: {
										if (DATA.globa_list_current_bind_devices
												.get(i).getIsWithLED() == 1) {
											mAdapterBindDevices
													.addDevice(DATA.globa_list_current_bind_devices
															.get(i));
										}
									}
									break;
									default:
										break;
								}
							}
							mAdapterBindDevices.notifyDataSetChanged();
						}
					}
				});
		Logging.i(TAG, new Exception(), "check");
	}

	/**
	 * Follows the same three-entry pattern as SetWithLEDInfo, keyed on getIsWithFrontLight():
	 * index 0 shows all, 1 keeps value 0, and 2 keeps value 1.
	 */
	private void SetFrontLightInfo(View view_fragment_bind_device) {
		Logging.i(TAG, new Exception(), "check");
		List<String> dataset = new ArrayList<String>();
		dataset.add(getString(R.string.strID_243));

		dataset.add("No");
		dataset.add("Yes");

		niceSpinnerFrontLight = (NiceSpinner) view_fragment_bind_device
				.findViewById(R.id.spinner_frontlight);
		niceSpinnerFrontLight.attachDataSource(dataset);
		niceSpinnerFrontLight.setSelectedIndex(0);
		niceSpinnerFrontLight.setPadding(0, 0, 0, 0);
		niceSpinnerFrontLight.setGravity(Gravity.CENTER);
		niceSpinnerFrontLight
				.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
					@Override
					public void onItemSelected(NiceSpinner parent, View view,
											   int position, long id) {
						String str = (String) parent.getItemAtPosition(position);
						if (str != null) {
							// The result is rebuilt from the shared list, so this selection
							// replaces any previous filter instead of combining with it.
							mAdapterBindDevices.removeAll();
							for (int i = 0; i < DATA.globa_list_current_bind_devices
									.size(); i++) {
								switch (position) {
									case 0: {
										mAdapterBindDevices
												.addDevice(DATA.globa_list_current_bind_devices
														.get(i));
									}
									break;
									case 1: {
										if (DATA.globa_list_current_bind_devices
												.get(i).getIsWithFrontLight() == 0) {
											mAdapterBindDevices
													.addDevice(DATA.globa_list_current_bind_devices
															.get(i));
										}
									}
									break;
									case 2: {
										if (DATA.globa_list_current_bind_devices
												.get(i).getIsWithFrontLight() == 1) {
											mAdapterBindDevices
													.addDevice(DATA.globa_list_current_bind_devices
															.get(i));
										}
									}
									break;
									default:
										break;
								}
							}
							mAdapterBindDevices.notifyDataSetChanged();
						}
					}
				});
		Logging.i(TAG, new Exception(), "check");
	}

	/**
	 * Follows the same three-entry pattern, keyed on getIsWithNewspush(). In onClick this spinner
	 * is shown and hidden together with the second filter row.
	 */
	private void SetNewsPushInfo(View view_fragment_bind_device) {
		Logging.i(TAG, new Exception(), "check");
		List<String> dataset = new ArrayList<String>();
		dataset.add(getString(R.string.strID_242));

		dataset.add("No");
		dataset.add("Yes");

		niceSpinnerNewsPush = (NiceSpinner) view_fragment_bind_device
				.findViewById(R.id.spinner_newspush);
		niceSpinnerNewsPush.attachDataSource(dataset);
		niceSpinnerNewsPush.setSelectedIndex(0);
		niceSpinnerNewsPush.setPadding(0, 0, 0, 0);
		niceSpinnerNewsPush.setGravity(Gravity.CENTER);
		niceSpinnerNewsPush
				.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
					@Override
					public void onItemSelected(NiceSpinner parent, View view,
											   int position, long id) {
						String str = (String) parent.getItemAtPosition(position);
						if (str != null) {
							// As with the other spinners, the list is rebuilt from the full shared
							// list on every pick.
							mAdapterBindDevices.removeAll();
							for (int i = 0; i < DATA.globa_list_current_bind_devices
									.size(); i++) {
								switch (position) {
									case 0: {
										mAdapterBindDevices
												.addDevice(DATA.globa_list_current_bind_devices
														.get(i));
									}
									break;
									case 1: {
										if (DATA.globa_list_current_bind_devices
												.get(i).getIsWithNewspush() == 0) {
											mAdapterBindDevices
													.addDevice(DATA.globa_list_current_bind_devices
															.get(i));
										}
									}
									break;
									case 2: {
										if (DATA.globa_list_current_bind_devices
												.get(i).getIsWithNewspush() == 1) {
											mAdapterBindDevices
													.addDevice(DATA.globa_list_current_bind_devices
															.get(i));
										}
									}
									break;
									default:
										break;
								}
							}
							mAdapterBindDevices.notifyDataSetChanged();
						}
					}
				});
		Logging.i(TAG, new Exception(), "check");
	}

	/**
	 * Entries after the title come from DATA.globa_list_device_color_type in order, so spinner
	 * index k+1 shows the colour text of list entry k.
	 */
	private void SetDeviceColorInfo(View view_fragment_bind_device) {
		Logging.i(TAG, new Exception(), "check");
		List<String> dataset = new ArrayList<String>();
		dataset.add(getString(R.string.strID_241));

		for (int i = 0; i < DATA.globa_list_device_color_type.size(); i++) {
			dataset.add(DATA.globa_list_device_color_type.get(i)
					.getDeviceColorInfo());
		}

		niceSpinnerDeviceColor = (NiceSpinner) view_fragment_bind_device
				.findViewById(R.id.spinner_device_color);
		niceSpinnerDeviceColor.attachDataSource(dataset);
		niceSpinnerDeviceColor.setSelectedIndex(0);
		niceSpinnerDeviceColor.setPadding(0, 0, 0, 0);
		niceSpinnerDeviceColor.setGravity(Gravity.CENTER);
		niceSpinnerDeviceColor
				.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
					@Override
					public void onItemSelected(NiceSpinner parent, View view,
							int position, long id) {
						String str = (String) parent.getItemAtPosition(position);
						if (str != null) {
							mAdapterBindDevices.removeAll();
							// Position 0 is the title and shows every device.
							if (position == 0) {
								for (int j = 0; j < DATA.globa_list_current_bind_devices
										.size(); j++) {
									mAdapterBindDevices
											.addDevice(DATA.globa_list_current_bind_devices
													.get(j));
								}
							} else {
								EnumDeviceColorType enumCurrentDeviceColortype;
								for (int k = 0; k < DATA.globa_list_device_color_type
										.size(); k++) {
									// Maps the chosen text back to its colour type by comparing
									// strings, not positions. If two colour entries share the same
									// text, devices of both types are added.
									if (CharUtil.Strcmp(
											DATA.globa_list_device_color_type
													.get(k)
													.getDeviceColorInfo(), str,
											false)) {
										enumCurrentDeviceColortype = DATA.globa_list_device_color_type
												.get(k).getColorType();
										for (int i = 0; i < DATA.globa_list_current_bind_devices
												.size(); i++) {
											if (enumCurrentDeviceColortype == DATA.globa_list_current_bind_devices
													.get(i)
													.getDeviceColorType()) {
												mAdapterBindDevices
														.addDevice(DATA.globa_list_current_bind_devices
																.get(i));
											}
										}
									}
								}
							}
							mAdapterBindDevices.notifyDataSetChanged();
						}
					}
				});
		Logging.i(TAG, new Exception(), "check");
	}

	/**
	 * Entries after the title are the resolution labels from DATA.globa_list_device_info. Devices
	 * are kept when their own getResInfo text equals the chosen label.
	 */
	private void SetDeviceResInfo(View view_fragment_bind_device) {
		Logging.i(TAG, new Exception(), "check");
		List<String> dataset = new ArrayList<String>();
		dataset.add(getString(R.string.strID_240));

		for (int i = 0; i < DATA.globa_list_device_info.size(); i++) {
			dataset.add(DATA.globa_list_device_info.get(i).getResInfo());
		}

		niceSpinnerRes = (NiceSpinner) view_fragment_bind_device
				.findViewById(R.id.spinner_res);
		niceSpinnerRes.attachDataSource(dataset);
		niceSpinnerRes.setSelectedIndex(0);
		niceSpinnerRes.setPadding(0, 0, 0, 0);
		niceSpinnerRes.setGravity(Gravity.CENTER);
		niceSpinnerRes
				.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
					@Override
					public void onItemSelected(NiceSpinner parent, View view,
							int position, long id) {
						String str = (String) parent.getItemAtPosition(position);
						if (str != null) {
							mAdapterBindDevices.removeAll();
							for (int i = 0; i < DATA.globa_list_current_bind_devices
									.size(); i++) {
								// Recomputed on each pass but constant within one pick. When the
								// title is chosen, every device is added and getResInfo is never
								// read.
								boolean b_str_cmp = CharUtil
										.Strcmp(getString(R.string.strID_240),
												str, false);
								if (b_str_cmp) {
									mAdapterBindDevices
											.addDevice(DATA.globa_list_current_bind_devices
													.get(i));
								} else {
									String sRes = DATA.globa_list_current_bind_devices
											.get(i).getResInfo();
									b_str_cmp = CharUtil.Strcmp(sRes, str,
											false);
									if (b_str_cmp) {
										mAdapterBindDevices
												.addDevice(DATA.globa_list_current_bind_devices
														.get(i));
									}
								}
							}
							mAdapterBindDevices.notifyDataSetChanged();
						}
					}
				});
		Logging.i(TAG, new Exception(), "check");
	}

	/**
	 * Appends without clearing, so each caller calls removeAll first to avoid duplicate rows. When
	 * the shared list is null, nothing changes, not even a redraw.
	 */
	private void AddBindDevices() {
		Logging.i(TAG, new Exception(), "check");
		if (DATA.globa_list_current_bind_devices != null) {
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				mAdapterBindDevices.addDevice(DATA.globa_list_current_bind_devices.get(i));
			}

			mAdapterBindDevices.notifyDataSetChanged();
		}

		Logging.i(TAG, new Exception(), "check");
	}

	/**
	 * Created with the no-argument Handler constructor inside onCreateView, so it runs on the main
	 * thread's looper. That lets it touch the adapter directly.
	 */
	public class HandlenRecvMessage extends Handler {
		@Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A full reload from the shared list. It ignores any spinner, tab or search filter in
			// effect.
			case MSG.DEVICES_LOAD_FINISH:
				mAdapterBindDevices.removeAll();
				AddBindDevices();
				break;
			case MSG.CHANGE_DEVICE_LIST:
				// msg.obj must be a T_BindDevice; the cast throws on any other type.
				mAdapterBindDevices.changeDevice((T_BindDevice) msg.obj);
				mAdapterBindDevices.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Returning to the fragment resets all five spinners to their title entry and reloads the full
	 * list, so a filter chosen before leaving is dropped. The search text and the highlighted
	 * status tab are left as they were.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logging.i(TAG, new Exception(), "check");
		
		Logging.i(TAG, "onResume");
		niceSpinnerRes.setSelectedIndex(0);
		niceSpinnerDeviceColor.setSelectedIndex(0);
		niceSpinnerNewsPush.setSelectedIndex(0);
		niceSpinnerFrontLight.setSelectedIndex(0);
		niceSpinnerLED.setSelectedIndex(0);
		mAdapterBindDevices.removeAll();
		AddBindDevices();

		Logging.i(TAG, new Exception(), "check");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is never consulted; each branch decides only from the Intent and the shared
		// selection list.
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picture and change-info screens report back here. Results for MSG.MADE_MSG,
		// MSG.EXIT_CURRENT_LIGHT_CONTROL_ACTIVIEY and MSG.EXIT_CURRENT_PRISM_CONTROL_ACTIVIEY are ignored.
		switch (requestCode) {
		case MSG.RESULT_BIND_DEVICE_BRUSH_ALL_PIC:
			// The batch path needs an Intent and at least one selected device.
			// BindDeviceBrushPicAll repeats the Intent and null checks itself.
			if (data == null || DATA.globa_list_select_devices == null
					|| DATA.globa_list_select_devices.size() < 1) {
				return;
			}
			BindDeviceBrushPicAll(data);
			break;
		case MSG.RESULT_BIND_DEVICE_CHANGE_NAME:
			BindDeviceChangeName(data);
			break;
		case MSG.RESULT_BIND_DEVICE_SELECT_PIC:
			BindDeviceSelectBrushPic(data);
			break;
		}
	}

	/**
	 * Handles the result of the batch picture screen, reading each picture from the paths stored
	 * on the selected devices. Devices numbered DATA.AB_DEVICE_NUMBER ask per device which screens
	 * to send, through an asynchronous dialog. All others rotate picture A and queue a task
	 * straight away.
	 */
	private void BindDeviceBrushPicAll(Intent data) {

		if (data == null || DATA.globa_list_select_devices == null) {
			Logging.i(TAG, new Exception(), "check");
			return;
		}

		for (int i = 0; i < DATA.globa_list_select_devices.size(); i++) {
			if (DATA.globa_list_select_devices.get(i).getDeviceNumber() == DATA.AB_DEVICE_NUMBER) {
				// One-element arrays let the anonymous dialog callback reassign the bitmaps, which
				// plain captured locals would not allow.
				final Bitmap[] bitmap_A = {PicUtils.GetBitmapFormFile(DATA.globa_list_select_devices.get(i)
						.getPicPath_A())};
				final Bitmap[] bitmap_B = {PicUtils.GetBitmapFormFile(DATA.globa_list_select_devices.get(i)
						.getPicPath_B())};

				// The callback reads DATA.globa_list_select_devices by this index when the user
				// answers, so that list must not be replaced before the dialog closes.
				final int index = i;
				// If neither picture file loads, no dialog is shown and the device is passed over
				// without a message.
				if (bitmap_A[0] != null || bitmap_B[0] != null) {
					DialogUtil.showDialogSingle(getActivity(), getString(R.string.strID_441),
							getString(R.string.strID_439), getString(R.string.strID_440),
							new String[]{getString(R.string.strID_442), getString(R.string.strID_436),
									getString(R.string.strID_437)}, 0, new DialogUtil.ResultCallBackSingle() {
						@Override
						public void callback(int flag) {
							// 1: send screen A only, 2: send screen B only
							if (flag == 1) {
								// Dropping a side also deletes its file. Any flag other than 1 or
								// 2 keeps both pictures.
								bitmap_B[0] = null;
								FileUtil.DeleteFile(DATA.globa_list_select_devices
										.get(index).getPicPath_B());
							} else if (flag == 2) {
								bitmap_A[0] = null;
								FileUtil.DeleteFile(DATA.globa_list_select_devices
										.get(index).getPicPath_A());
							}

							// Rotation codes 1, 2 and 3 mean 90, 180 and 270 degrees; any other
							// value leaves the picture as loaded. The rotated bitmap overwrites
							// its source file, because the task is built from the path, not the
							// bitmap.
							if (bitmap_A[0] != null) {
								switch (DATA.globa_list_select_devices.get(index)
										.getRotate_A()) {
								case 1: {
									bitmap_A[0] = PicUtils.rotateBitmap(bitmap_A[0], 90);
									if (bitmap_A[0] != null) {
										PicUtils.BitmapSaveFile(
												bitmap_A[0],
												DATA.globa_list_select_devices.get(index)
														.getPicPath_A());
									}
								}
									break;
								case 2: {
									bitmap_A[0] = PicUtils.rotateBitmap(bitmap_A[0], 180);
									if (bitmap_A[0] != null) {
										PicUtils.BitmapSaveFile(
												bitmap_A[0],
												DATA.globa_list_select_devices.get(index)
														.getPicPath_A());
									}
								}
									break;
								case 3: {
									bitmap_A[0] = PicUtils.rotateBitmap(bitmap_A[0], 270);
									if (bitmap_A[0] != null) {
										PicUtils.BitmapSaveFile(
												bitmap_A[0],
												DATA.globa_list_select_devices.get(index)
														.getPicPath_A());
									}
								}
									break;
								}
							}

							if (bitmap_B[0] != null) {
								switch (DATA.globa_list_select_devices.get(index)
										.getRotate_B()) {
								case 1: {
									bitmap_B[0] = PicUtils.rotateBitmap(bitmap_B[0], 90);
									if (bitmap_B[0] != null) {
										PicUtils.BitmapSaveFile(
												bitmap_B[0],
												DATA.globa_list_select_devices.get(index)
														.getPicPath_B());
									}
								}
									break;
								case 2: {
									bitmap_B[0] = PicUtils.rotateBitmap(bitmap_B[0], 180);
									if (bitmap_B[0] != null) {
										PicUtils.BitmapSaveFile(
												bitmap_B[0],
												DATA.globa_list_select_devices.get(index)
														.getPicPath_B());
									}
								}
									break;
								case 3: {
									bitmap_B[0] = PicUtils.rotateBitmap(bitmap_B[0], 270);
									if (bitmap_B[0] != null) {
										PicUtils.BitmapSaveFile(
												bitmap_B[0],
												DATA.globa_list_select_devices.get(index)
														.getPicPath_B());
									}
								}
									break;
								}
							}

							// The task id is a time string followed by the device's index in the
							// selection list; index 2, for example, appends the text from
							// CharUtil.Itoa(2).
							String sTaskID = TimeUtil.GetCurrentSystemTimeF()
									+ CharUtil.Itoa(index);
							if (bitmap_A[0] == null && bitmap_B[0] == null) {
								return;
							}

							// Task dimensions come from picture A when it survived, otherwise from
							// picture B.
							int w = 0;
							int h = 0;
							if (bitmap_A[0] != null) {
								w = bitmap_A[0].getWidth();
								h = bitmap_A[0].getHeight();
							} else if (bitmap_B[0] != null) {
								w = bitmap_B[0].getWidth();
								h = bitmap_B[0].getHeight();
							}

							if (w <= 0 || h <= 0) {
								return;
							}

							if (sTaskID == null) {
								return;
							}

							if (DATA.gst_ThreadUpdatePicToDevice == null) {
								return;
							}

							// The sequence number is the current task count plus one. The task
							// file path is the temp task folder plus "<id>.txt". Colour, name,
							// product type and device number are copied from the selected device.
							T_TaskInfo tTaskInfo = new T_TaskInfo(
									DATA.globa_list_select_devices.get(index)
											.getPicPath_A(),
									DATA.globa_list_select_devices.get(index).getMacRes(),
									w,
									h,
									0,
									TimeUtil.GetLocalTime(),
									DATA.globa_list_tasks.size() + 1,
									sTaskID,
									SystemUtil.GetTempTaskInfoPath()
											+ sTaskID + ".txt",
									DATA.globa_n_send_data_page_interval_time,
									DATA.globa_n_send_fail_reconnect_count,
									EnumTaskType.PIC,
									"",
									DATA.globa_list_select_devices.get(index)
											.getDeviceColorType(),
									DATA.globa_list_select_devices.get(index)
											.getName(),
									DATA.globa_list_select_devices.get(index)
											.getProType(),
									DATA.globa_list_select_devices.get(index)
											.getDeviceNumber());

							// Path B is stored even after side B was dropped. The screen-select
							// parameter set next is what tells the sender which sides to use.
							tTaskInfo.setPicPath_B(DATA.globa_list_select_devices
									.get(index).getPicPath_B());
							// 1 means A only, 2 means B only, and 3 means both. The earlier return
							// guarantees at least one of them is set.
							if (bitmap_A[0] != null && bitmap_B[0] == null) {
								tTaskInfo.setScreenSelectParam(1);
							} else if (bitmap_A[0] == null && bitmap_B[0] != null) {
								tTaskInfo.setScreenSelectParam(2);
							} else if (bitmap_A[0] != null && bitmap_B[0] != null) {
								tTaskInfo.setScreenSelectParam(3);
							}

							DATA.gst_ThreadUpdatePicToDevice
									.AddTaskToList(tTaskInfo);
							// Posted only after a task was queued, unlike the non-AB branch below,
							// which posts for every device.
							SystemUtil.SendMessageToMainActivity(
									MSG.OPEN_RELEASE_RECORD_ACTIVITY, "", 0, 0);
						}
					});
				}
			} else {
				// Non-AB devices use picture A only. The rotation block leaves a picture that
				// failed to load untouched.
				Bitmap bitmap_A = PicUtils
						.GetBitmapFormFile(DATA.globa_list_select_devices
								.get(i).getPicPath_A());

				switch (DATA.globa_list_select_devices.get(i)
						.getRotate_A()) {
				case 1: {
					if (bitmap_A != null) {
						bitmap_A = PicUtils.rotateBitmap(bitmap_A, 90);
					}
					if (bitmap_A != null) {
						PicUtils.BitmapSaveFile(
								bitmap_A,
								DATA.globa_list_select_devices.get(i)
										.getPicPath_A());
					}
				}
					break;
				case 2: {
					if (bitmap_A != null) {
						bitmap_A = PicUtils.rotateBitmap(bitmap_A, 180);
					}
					if (bitmap_A != null) {
						PicUtils.BitmapSaveFile(
								bitmap_A,
								DATA.globa_list_select_devices.get(i)
										.getPicPath_A());
					}
				}
					break;
				case 3: {
					if (bitmap_A != null) {
						bitmap_A = PicUtils.rotateBitmap(bitmap_A, 270);
					}
					if (bitmap_A != null) {
						PicUtils.BitmapSaveFile(
								bitmap_A,
								DATA.globa_list_select_devices.get(i)
										.getPicPath_A());
					}
				}
					break;
				}

				// Same id scheme as the AB branch: the time string plus the device index.
				String sTaskID = TimeUtil.GetCurrentSystemTimeF()
						+ CharUtil.Itoa(i);
				// A task is queued only when picture A loaded and the upload thread exists. Width
				// and height are taken from the possibly rotated bitmap, so a 90 or 270 degree
				// turn swaps them.
				if (bitmap_A != null && sTaskID != null
						&& DATA.gst_ThreadUpdatePicToDevice != null) {
					T_TaskInfo tTaskInfo = new T_TaskInfo(
							DATA.globa_list_select_devices.get(i)
									.getPicPath_A(),
							DATA.globa_list_select_devices.get(i).getMacRes(),
							bitmap_A.getWidth(),
							bitmap_A.getHeight(),
							0,
							TimeUtil.GetLocalTime(),
							DATA.globa_list_tasks.size() + 1,
							sTaskID,
							SystemUtil.GetTempTaskInfoPath()
									+ sTaskID + ".txt",
							DATA.globa_n_send_data_page_interval_time,
							DATA.globa_n_send_fail_reconnect_count,
							EnumTaskType.PIC,
							"",
							DATA.globa_list_select_devices.get(i)
									.getDeviceColorType(),
							DATA.globa_list_select_devices.get(i)
									.getName(),
							DATA.globa_list_select_devices.get(i)
									.getProType(),
							DATA.globa_list_select_devices.get(i)
									.getDeviceNumber());

					DATA.gst_ThreadUpdatePicToDevice
							.AddTaskToList(tTaskInfo);
				}

				// MSG.OPEN_RELEASE_RECORD_ACTIVITY is sent for every device on this path, whether or not a task was queued.
				SystemUtil.SendMessageToMainActivity(
						MSG.OPEN_RELEASE_RECORD_ACTIVITY, "", 0, 0);
			}
		}
		Logging.i(TAG, new Exception(), "check");
	}

	// Apply the unbind or rename result from the change-info screen
	private void BindDeviceChangeName(Intent data) {
		Logging.i(TAG, new Exception(), "check");
		
		// Requires the exactly one device that OnBtnChange placed in the selection list.
		if (data == null || DATA.globa_list_select_devices == null
				|| DATA.globa_list_select_devices.size() != 1) {
			Logging.i(TAG, new Exception(), "check");
			return;
		}

		T_BindDevice tDevice = DATA.globa_list_select_devices.get(0);
		// CHANGE_TYPE selects the action: 1 unbinds and 2 renames. A missing extra yields -1 and
		// ends the method.
		int nType = data.getIntExtra("CHANGE_TYPE", -1);

		if (tDevice == null || nType == -1) {
			Logging.i(TAG, new Exception(), "check");
			return;
		}

		// Both MACs go through CharUtil.GetMacFormStr before comparison, so the two sides are
		// compared in the same form.
		String strMac = CharUtil.GetMacFormStr(tDevice.getMacRes());
		switch (nType) {
		// Unbind device
		case 1: {
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				String strUnBindMac = CharUtil
						.GetMacFormStr(DATA.globa_list_current_bind_devices
								.get(i).getMacRes());
				if (CharUtil.Strcmp(strMac, strUnBindMac, true)) {
					// The loop breaks right after the removal, so it never continues over the
					// shifted indices; only the first matching device is unbound. The stored bind
					// record is deleted through INIBindDeviceInfo.
					DATA.globa_list_current_bind_devices.remove(i);
					INIBindDeviceInfo.DelBindDeviceName(
							getActivity().getApplicationContext(),
							DATA.globa_list_select_devices.get(0));
					break;
				}
			}

			// The adapter's displayed entries are updated separately from the shared list.
			mAdapterBindDevices.removeDevice(DATA.globa_list_select_devices
					.get(0));

			mAdapterBindDevices.notifyDataSetChanged();
		}
			break;
		// Rename device
		case 2: {
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				String strChangeNameMac = CharUtil
						.GetMacFormStr(DATA.globa_list_current_bind_devices
								.get(i).getMacRes());
				if (CharUtil.Strcmp(strMac, strChangeNameMac, true)) {
					// The new name is read from the selected device object, not from the Intent.
					// It is copied to the matching shared entry and saved with INIBindDeviceInfo.
					DATA.globa_list_current_bind_devices
							.get(i)
							.setName(
									DATA.globa_list_select_devices.get(0)
											.getName());
					INIBindDeviceInfo
							.ChangeBindDeviceName(getActivity().getApplicationContext(),
									DATA.globa_list_select_devices.get(0));
					break;
				}
			}

			mAdapterBindDevices.notifyDataSetChanged();
		}
			break;
		}

		Logging.i(TAG, new Exception(), "check");
	}

	/**
	 * Handles the picture chosen for one device. The picture paths come from the SELECT_PIC_A and
	 * SELECT_PIC_B extras, not from the device object.
	 */
	private void BindDeviceSelectBrushPic(Intent data) {

		if (data == null || DATA.globa_list_select_devices == null
				|| DATA.globa_list_select_devices.size() != 1) {
			Logging.i(TAG, new Exception(), "check");
			return;
		}

		String selectPic_A = data.getStringExtra("SELECT_PIC_A");
		String selectPic_B = data.getStringExtra("SELECT_PIC_B");

		final T_BindDevice tDevice = DATA.globa_list_select_devices.get(0);
		if (tDevice == null) {
			return;
		}

		// AB devices are queued without a size check or confirmation. The task is sized from the
		// device's width and height rather than from the bitmaps.
		if (tDevice.getDeviceNumber() == DATA.AB_DEVICE_NUMBER) {
			Bitmap bitmap_A = PicUtils.GetBitmapFormFile(selectPic_A);
			Bitmap bitmap_B = PicUtils.GetBitmapFormFile(selectPic_B);

			if (bitmap_A == null && bitmap_B == null) {
				return;
			}

			// The suffix is always 0, because only one device is involved.
			String sTaskID = TimeUtil.GetCurrentSystemTimeF() + CharUtil.Itoa(0);

			T_TaskInfo tt = new T_TaskInfo(selectPic_A, tDevice.getMacRes()
					, tDevice.getWidth(), tDevice.getHeight()
					, 0, TimeUtil.GetLocalTime(), DATA.globa_list_tasks.size() + 1
					, sTaskID, SystemUtil.GetTempTaskInfoPath() + sTaskID + ".txt"
					, DATA.globa_n_send_data_page_interval_time, DATA.globa_n_send_fail_reconnect_count
					, EnumTaskType.PIC, "", tDevice.getDeviceColorType(), tDevice.getName()
					, tDevice.getProType(), tDevice.getDeviceNumber());

			tt.setPicPath_B(selectPic_B);

			if (bitmap_A != null
					&& bitmap_B == null) {
				tt.setScreenSelectParam(1);
			} else if (bitmap_A == null
					&& bitmap_B != null) {
				tt.setScreenSelectParam(2);
			} else if (bitmap_A != null
					&& bitmap_B != null) {
				tt.setScreenSelectParam(3);
			}

			// When the upload thread is absent, nothing is queued and the main activity is not
			// told to open the record screen.
			if (DATA.gst_ThreadUpdatePicToDevice != null) {
				DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
				SystemUtil.SendMessageToMainActivity(
						MSG.OPEN_RELEASE_RECORD_ACTIVITY, "", 0, 0);
			}
		} else {
			// Other devices use only picture A and must match the device size exactly. For
			// example, a 296x128 image on a 400x300 device is rejected with a toast showing 296
			// and 128.
			Bitmap bitmap = PicUtils.GetBitmapFormFile(selectPic_A);

			if (bitmap == null) {
				return;
			}

			if (bitmap.getWidth() != tDevice.getWidth()
					|| bitmap.getHeight() != tDevice.getHeight()) {
				ToastUtils
						.showToast(
								getActivity().getApplicationContext(),
								String.format(
										getString(R.string.strID_207),
										bitmap.getWidth(), bitmap.getHeight()));
				return;
			}

			// The task is queued only after the user confirms. Cancelling returns without any
			// message.
			DialogUtil.showDialog(getActivity(), String.format(getString(R.string.strID_206),
					bitmap.getWidth(), bitmap.getHeight()), new DialogUtil.ResultCallBack() {
				@Override
				public void callback(boolean flag) {
					if (!flag)
						return;
					String sTaskID = TimeUtil.GetCurrentSystemTimeF() + CharUtil.Itoa(0);

					T_TaskInfo tt = new T_TaskInfo(selectPic_A, tDevice.getMacRes()
							, bitmap.getWidth(), bitmap.getHeight()
							, 0, TimeUtil.GetLocalTime(), DATA.globa_list_tasks.size() + 1
							, sTaskID, SystemUtil.GetTempTaskInfoPath() + sTaskID + ".txt"
							, DATA.globa_n_send_data_page_interval_time, DATA.globa_n_send_fail_reconnect_count
							, EnumTaskType.PIC, "", tDevice.getDeviceColorType(), tDevice.getName()
							, tDevice.getProType(), tDevice.getDeviceNumber());

					if (DATA.gst_ThreadUpdatePicToDevice != null) {
						DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
						SystemUtil.SendMessageToMainActivity(
								MSG.OPEN_RELEASE_RECORD_ACTIVITY, "", 0, 0);
					}
				}
			});
		}

		Logging.i(TAG, new Exception(), "check");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logging.i(TAG, "onPause");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logging.i(TAG, "onStart");
	}

	/**
	 * Reports the outcome of a BLE advertising start with a short toast; the failure toast
	 * includes the platform error code.
	 */
	private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
		@Override
		public void onStartSuccess(AdvertiseSettings settingsInEffect) {
			super.onStartSuccess(settingsInEffect);
			Toast.makeText(getActivity().getApplicationContext(),
					 "开启BLE广播成功", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onStartFailure(int errorCode) {
			super.onStartFailure(errorCode);
			Toast.makeText(getActivity().getApplicationContext(),
					"开启BLE广播失败，errorCode" + errorCode,
					Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Android rejects a timeout above 180000 ms, and 0 means no timeout.
	 */
	private AdvertiseSettings createAdvertiseSettings(boolean connectable,
			int timeoutMillis) {
		// Low-latency mode at high transmit power. The caller chooses whether the advertisement
		// accepts connections and how long it runs.
		AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder()
				.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
		builder.setConnectable(connectable);
		builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
		builder.setTimeout(timeoutMillis);
		return builder.build();
	}

	/**
	 * Packs both service UUIDs, a fixed four-byte service-data block under PARCEL_UUID_1, the
	 * caller's bytes as manufacturer data and the TX power level. All of these share one
	 * advertising payload, so the size of broadcastData is limited by what the other fields leave.
	 */
	private AdvertiseData createAdvertiseData(byte[] broadcastData) {
		AdvertiseData.Builder builder = new AdvertiseData.Builder();
		builder.addServiceUuid(PARCEL_UUID_1);
		builder.addServiceUuid(PARCEL_UUID_2);
		builder.addServiceData(PARCEL_UUID_1,
				new byte[] { 0x33, 0x33, 0x33, 0x33 });
		builder.addManufacturerData(MANUFACTURER_ID, broadcastData);
		builder.setIncludeTxPowerLevel(true);
		return builder.build();
	}

	@Override
	public void onClick(View view) {
		// This Bluetooth check runs before the id switch, so with Bluetooth off even the filter
		// tabs and display toggles only show the toast.
		if (!DATA.globa_b_isBlueEnable) {
			ToastUtils.showToast(
					getActivity().getApplicationContext(),
					getActivity().getApplicationContext().getString(
							R.string.please_open_blue));
			return;
		}

		switch (view.getId()) {

		case R.id.linearlayout_select_all:
			// Selecting all marks every device that is neither unregistered nor offline. Clearing
			// affects every device except unregistered ones, whose flags are left as they were.
			bIsSelectAllDevice = !bIsSelectAllDevice;
			imageview_select_all.setBackground(getResources().getDrawable(bIsSelectAllDevice == true ? R.drawable.select_ok
							: R.drawable.select_0));

			if (bIsSelectAllDevice) {
				for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
					if(DATA.globa_list_current_bind_devices.get(i).getOnlineState() != EnumOnLineState.DISPLAY_UNREGISTER)
					    if(DATA.globa_list_current_bind_devices.get(i).getOnlineState() != EnumOnLineState.DISPLAY_OFFLINE)
						    DATA.globa_list_current_bind_devices.get(i).setSelect(true);
				}
			} else {
				for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
					if(DATA.globa_list_current_bind_devices.get(i).getOnlineState() != EnumOnLineState.DISPLAY_UNREGISTER)
					    DATA.globa_list_current_bind_devices.get(i).setSelect(false);
				}
			}

			mAdapterBindDevices.notifyDataSetChanged();
			break;
		// Opened without a request code, so the add screen reports nothing back to
		// onActivityResult.
		case R.id.linearlayout_add_tag:
			Intent addtag = new Intent(getActivity().getApplicationContext(),
					Bind_Device_Add_Activity.class);
			startActivity(addtag);
			break;
		case R.id.button_send_pic_all:
			BrushPicAll();
			break;
		case R.id.button_send_light_all:
			// Each bulk action starts from a new, empty selection list.
			DATA.globa_list_select_devices = new ArrayList<T_BindDevice>();

			int nLEDCount = 0;
			int nPrismCount = 0;
			// A selected device numbered PRISM_DEVICE_NUMBER counts as prism even if it also has LED, because the
			// prism test comes first.
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				if(DATA.globa_list_current_bind_devices.get(i).isSelect() && DATA
						.globa_list_current_bind_devices.get(i).getDeviceNumber() == DATA.PRISM_DEVICE_NUMBER){
					nPrismCount++;
				}else if (DATA.globa_list_current_bind_devices.get(i)
						.isSelect()
						&& DATA.globa_list_current_bind_devices.get(i)
						.getIsWithLED() == 1) {
					nLEDCount++;
				}
			}

			// A mixed LED and prism selection shows the same toast as an empty one. Only a
			// selection of a single kind opens a control screen.
			if(nLEDCount > 0 && nPrismCount > 0){
				ToastUtils.showToast(
						getActivity().getApplicationContext(),
						getString(R.string.strID_004));
			}else if(nLEDCount == 0 && nPrismCount == 0){
				ToastUtils.showToast(
						getActivity().getApplicationContext(),
						getString(R.string.strID_004));
			}else if(nLEDCount > 0){
				// This branch is reached only with no prism devices selected, so the list collects
				// exactly the selected LED devices counted above.
				for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
					if (DATA.globa_list_current_bind_devices.get(i)
							.isSelect()
							&& DATA.globa_list_current_bind_devices.get(i)
							.getIsWithLED() == 1) {
						DATA.globa_list_select_devices
								.add(DATA.globa_list_current_bind_devices
										.get(i));
					}
				}

				if (DATA.globa_list_select_devices.size() > 0) {
					Intent led = new Intent(getActivity()
							.getApplicationContext(),
							Bind_Device_LEDControl_Activity.class);
					startActivityForResult(led, MSG.EXIT_CURRENT_LIGHT_CONTROL_ACTIVIEY);
				} else {
					ToastUtils.showToast(
							getActivity().getApplicationContext(),
							getString(R.string.strID_004));
				}
			}else if(nPrismCount > 0){
				for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
					if (DATA.globa_list_current_bind_devices.get(i).isSelect()
							&& DATA.globa_list_current_bind_devices.get(i).getDeviceNumber() == DATA.PRISM_DEVICE_NUMBER) {
						DATA.globa_list_select_devices
								.add(DATA.globa_list_current_bind_devices
										.get(i));
					}
				}

				if (DATA.globa_list_select_devices.size() > 0) {
					Intent prism = new Intent(getActivity()
							.getApplicationContext(),
							Bind_Device_PrismControl_Activity.class);
					startActivityForResult(prism, MSG.EXIT_CURRENT_PRISM_CONTROL_ACTIVIEY);
				} else {
					ToastUtils.showToast(
							getActivity().getApplicationContext(),
							getString(R.string.strID_004));
				}
			}

			break;
		case R.id.button_send_msg_all:
			// Messages go to selected devices except those numbered DATA.PRISM_DEVICE_NUMBER.
			DATA.globa_list_select_devices = new ArrayList<T_BindDevice>();
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				if (DATA.globa_list_current_bind_devices.get(i).isSelect() && DATA.globa_list_current_bind_devices
						.get(i).getDeviceNumber() != DATA.PRISM_DEVICE_NUMBER) {
					DATA.globa_list_select_devices
							.add(DATA.globa_list_current_bind_devices.get(i));
				}
			}

			if (DATA.globa_list_select_devices.size() <= 0) {
				ToastUtils.showToast(getActivity()
								.getApplicationContext(),
						getString(R.string.strID_004));
				break;
			} else {
				boolean bFind = false;
				// Every collected device must have getIsWithNewspush() equal to 1. For example,
				// with three devices selected and one at 0, the toast strID_373 appears and no
				// screen opens.
				for(int i = 0; i < DATA.globa_list_select_devices.size(); i++){
					if (DATA.globa_list_select_devices.get(i).getIsWithNewspush() != 1) {
						bFind = true;
						break;
				}}

				if(bFind){
					ToastUtils.showToast(
							getActivity().getApplicationContext(),
							getString(R.string.strID_373));
					break;
				}
			}

			if (DATA.globa_list_select_devices.size() > 0) {
				Intent madeMsg = new Intent(getActivity()
						.getApplicationContext(),
						Bind_Device_MadeMsg_Activity.class);
				startActivityForResult(madeMsg, MSG.MADE_MSG);
			} else {
				ToastUtils.showToast(
						getActivity().getApplicationContext(),
						getString(R.string.strID_004));
			}
			break;
		case R.id.button_send_front_light:
			DATA.globa_list_select_devices = new ArrayList<T_BindDevice>();
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				// Front light goes only to selected devices with a front light, excluding device
				// number PRISM_DEVICE_NUMBER. The screen is started without a result code.
				if (DATA.globa_list_current_bind_devices.get(i).isSelect() && DATA
						.globa_list_current_bind_devices.get(i).getIsWithFrontLight() == 1 && DATA
						.globa_list_current_bind_devices.get(i).getDeviceNumber() != DATA.PRISM_DEVICE_NUMBER) {
					DATA.globa_list_select_devices
							.add(DATA.globa_list_current_bind_devices.get(i));
				}
			}

			// The front-light screen opens only if at least one device passed the filter above;
			// otherwise the shared "none selected" toast strID_004 is shown.
			if (DATA.globa_list_select_devices.size() > 0) {
				Intent fl = new Intent(getActivity().getApplicationContext(),
						Bind_Device_FrontLightControl_Activity.class);
				startActivity(fl);
			} else {
				ToastUtils.showToast(
						getActivity().getApplicationContext(),
						getString(R.string.strID_004));
			}
			break;
		case R.id.relativelayout_displayall:
			// Expanding shows the second filter row and the news-push spinner and swaps the expand
			// control for the collapse one.
			linearlayout_display_line_2.setVisibility(View.VISIBLE);
			relativelayout_displayall.setVisibility(View.GONE);
			relativelayout_displayone.setVisibility(View.VISIBLE);
			niceSpinnerNewsPush.setVisibility(View.VISIBLE);
			break;
		case R.id.relativelayout_displayone:
			// Collapsing hides the news-push spinner but does not reset its selection or the list
			// it produced.
			linearlayout_display_line_2.setVisibility(View.GONE);
			relativelayout_displayall.setVisibility(View.VISIBLE);
			relativelayout_displayone.setVisibility(View.GONE);
			niceSpinnerNewsPush.setVisibility(View.GONE);
			break;
		case R.id.textview_search3_all:
			// Each tab highlights itself, clears the other four and rebuilds the list from the
			// shared list. Spinner selections are not reset, so they may no longer describe what
			// is shown.
			textview_search3_all.setBackground(getResources().getDrawable(
					R.drawable.bg_linearlayout_circle_3));
			textview_search3_online.setBackground(null);
			textview_search3_offline.setBackground(null);
			textview_search3_unregister.setBackground(null);
			textview_search3_low_power.setBackground(null);
			mAdapterBindDevices.removeAll();
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				mAdapterBindDevices
						.addDevice(DATA.globa_list_current_bind_devices
								.get(i));
			}

			mAdapterBindDevices.notifyDataSetChanged();
			break;
		// Keeps only devices whose state is DISPLAY_ONLINE.
		case R.id.textview_search3_online:
			textview_search3_online.setBackground(getResources().getDrawable(
					R.drawable.bg_linearlayout_circle_3));
			textview_search3_all.setBackground(null);
			textview_search3_offline.setBackground(null);
			textview_search3_unregister.setBackground(null);
			textview_search3_low_power.setBackground(null);
			mAdapterBindDevices.removeAll();
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				if (DATA.globa_list_current_bind_devices.get(i)
						.getOnlineState() == EnumOnLineState.DISPLAY_ONLINE) {
					mAdapterBindDevices
							.addDevice(DATA.globa_list_current_bind_devices
									.get(i));
				}
			}

			mAdapterBindDevices.notifyDataSetChanged();
			break;
		// Keeps only devices whose state is DISPLAY_OFFLINE.
		case R.id.textview_search3_offline:
			textview_search3_offline.setBackground(getResources().getDrawable(
					R.drawable.bg_linearlayout_circle_3));
			textview_search3_all.setBackground(null);
			textview_search3_online.setBackground(null);
			textview_search3_unregister.setBackground(null);
			textview_search3_low_power.setBackground(null);
			mAdapterBindDevices.removeAll();
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				if (DATA.globa_list_current_bind_devices.get(i)
						.getOnlineState() == EnumOnLineState.DISPLAY_OFFLINE) {
					mAdapterBindDevices
							.addDevice(DATA.globa_list_current_bind_devices
									.get(i));
				}
			}

			mAdapterBindDevices.notifyDataSetChanged();
			break;
		// Keeps only devices whose state is DISPLAY_UNREGISTER.
		case R.id.textview_search3_unregister:
			textview_search3_unregister.setBackground(getResources()
					.getDrawable(R.drawable.bg_linearlayout_circle_3));
			textview_search3_all.setBackground(null);
			textview_search3_online.setBackground(null);
			textview_search3_offline.setBackground(null);
			textview_search3_low_power.setBackground(null);
			mAdapterBindDevices.removeAll();
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				if (DATA.globa_list_current_bind_devices.get(i)
						.getOnlineState() == EnumOnLineState.DISPLAY_UNREGISTER) {
					mAdapterBindDevices
							.addDevice(DATA.globa_list_current_bind_devices
									.get(i));
				}
			}

			mAdapterBindDevices.notifyDataSetChanged();
			break;

		// This tab uses its own highlight drawable. Its filter tests only battery level against
		// DATA.globa_n_low_power and does not look at online state.
		case R.id.textview_search3_low_power:
			textview_search3_low_power.setBackground(getResources()
					.getDrawable(R.drawable.bg_linearlayout_circle_4));
			textview_search3_all.setBackground(null);
			textview_search3_unregister.setBackground(null);
			textview_search3_online.setBackground(null);
			textview_search3_offline.setBackground(null);
			mAdapterBindDevices.removeAll();
			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				if(DATA.globa_list_current_bind_devices.get(i).getBatteryB() < DATA.globa_n_low_power){
					mAdapterBindDevices
							.addDevice(DATA.globa_list_current_bind_devices
									.get(i));
				}
			}

			mAdapterBindDevices.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Starts the batch picture flow. The selected devices must agree on size, colour, product type
	 * and device number, and the first of them must match a known device model.
	 */
	private void BrushPicAll() {
		Logging.i(TAG, new Exception(), "check");
		

		// On a mismatch, select-all is switched off and every registered device is deselected
		// before the toast, so the user starts the selection again.
		if (!CheckIsSameTag()) {
			bIsSelectAllDevice = false;
			imageview_select_all
					.setBackground(getResources()
							.getDrawable(
									bIsSelectAllDevice == true ? R.drawable.select_ok
											: R.drawable.select_0));

			for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
				if(DATA.globa_list_current_bind_devices.get(i).getOnlineState() != EnumOnLineState.DISPLAY_UNREGISTER)
				    DATA.globa_list_current_bind_devices.get(i).setSelect(false);
			}

			ToastUtils
					.showToast(getActivity().getApplicationContext(),
							getString(R.string.strID_250));
			return;
		}

		DATA.globa_list_select_devices = new ArrayList<T_BindDevice>();
		// Devices numbered PRISM_DEVICE_NUMBER never enter the picture batch. CheckIsSameTag above still includes
		// them in its comparison.
		for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
			if (DATA.globa_list_current_bind_devices.get(i)
					.isSelect() && DATA.globa_list_current_bind_devices.get(i).getDeviceNumber() != DATA.PRISM_DEVICE_NUMBER) {
				DATA.globa_list_select_devices
						.add(DATA.globa_list_current_bind_devices
								.get(i));
			}
		}

		// Only the first selected device is checked against DATA.globa_list_current_device_models;
		// CheckIsSameTag has already compared the selected registered devices with each other. Its
		// width, height and colour type must all equal one model entry.
		if (DATA.globa_list_select_devices.size() > 0) {
			boolean bFind = false;
			for (int i = 0; i < DATA.globa_list_current_device_models
					.size(); i++) {
				int w = DATA.globa_list_current_device_models
						.get(i).getW();
				int h = DATA.globa_list_current_device_models
						.get(i).getH();

				EnumDeviceColorType enumDeviceColorType = DATA.globa_list_current_device_models
						.get(i).getDeviceColorType();

				if (DATA.globa_list_select_devices.get(0).getWidth() == w
						&& DATA.globa_list_select_devices.get(0)
								.getHeight() == h
						&& DATA.globa_list_select_devices.get(0)
								.getDeviceColorType() == enumDeviceColorType) {
					bFind = true;
				}
			}

			if (bFind) {
				Intent send_pic = new Intent(getActivity()
						.getApplicationContext(),
						Bind_Device_BrushPic_Activity.class);
				// The result comes back as RESULT_BIND_DEVICE_BRUSH_ALL_PIC and is handled by
				// BindDeviceBrushPicAll.
				startActivityForResult(send_pic, MSG.RESULT_BIND_DEVICE_BRUSH_ALL_PIC);
			} else {
				ToastUtils.showToast(
						getActivity().getApplicationContext(),
						getString(R.string.strID_372));
			}
		} else {
			ToastUtils
					.showToast(getActivity().getApplicationContext(),
							getString(R.string.strID_004));
		}

		Logging.i(TAG, new Exception(), "check");
		
	}

	/**
	 * Compares the selected devices that are not unregistered; the first such device sets each
	 * reference value. With nothing selected, every flag stays true and the method returns true.
	 * For example, two selected devices of 296x128 and 400x300 clear bIsSameSize.
	 */
	private boolean CheckIsSameTag() {
		Logging.i(TAG, new Exception(), "check");
		boolean bIsSameSize = true;
		boolean bIsSameTagColor = true;
		boolean bIsSameProType = true;
		boolean bIsSameDeviceNumber = true;

		int nTempW = -1, nTempH = -1;
		EnumDeviceColorType tempColorType = EnumDeviceColorType.NONE_6;
		int tempProType = -1;
		int deviceNumber = -1;
		for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
			if(DATA.globa_list_current_bind_devices.get(i).getOnlineState() != EnumOnLineState.DISPLAY_UNREGISTER) {
				if (DATA.globa_list_current_bind_devices
						.get(i).isSelect()) {

					// The -1 pair marks "no reference yet". The size reference is taken only while
					// both values are still -1.
					if (nTempW == -1 && nTempH == -1) {
						nTempW = DATA.globa_list_current_bind_devices
								.get(i).getWidth();
						nTempH = DATA.globa_list_current_bind_devices
								.get(i).getHeight();
						bIsSameSize = true;
					} else if (DATA.globa_list_current_bind_devices
							.get(i).getWidth() != nTempW
							|| DATA.globa_list_current_bind_devices
							.get(i).getHeight() != nTempH) {
						bIsSameSize = false;
					}

					// NONE_6 marks "no reference yet". A device whose colour type is NONE_6
					// therefore leaves the reference unset, and the next device becomes the
					// reference without counting as a mismatch.
					if (tempColorType == EnumDeviceColorType.NONE_6) {
						tempColorType = DATA.globa_list_current_bind_devices
								.get(i).getDeviceColorType();
						bIsSameTagColor = true;
					} else if (DATA.globa_list_current_bind_devices
							.get(i).getDeviceColorType() != tempColorType) {
						bIsSameTagColor = false;
					}

					// -1 marks "no reference yet" for product type; a device reporting -1 likewise
					// leaves the reference open for the next one.
					if (tempProType == -1) {
						tempProType = DATA.globa_list_current_bind_devices
								.get(i).getProType();
						bIsSameProType = true;
					} else if (DATA.globa_list_current_bind_devices
							.get(i).getProType() != tempProType) {
						bIsSameProType = false;
					}

					// The device number is compared too, so AB and other devices cannot share one
					// batch even when size and colour agree.
					if(deviceNumber == -1){
						deviceNumber = DATA.globa_list_current_bind_devices
								.get(i).getDeviceNumber();
						bIsSameDeviceNumber = true;
					} else if(DATA.globa_list_current_bind_devices
							.get(i).getDeviceNumber() != deviceNumber){
						bIsSameDeviceNumber = false;
					}

				}
			}
		}


		// All four properties must agree. A single mismatch in any of them fails the whole check.
		if (bIsSameTagColor && bIsSameSize && bIsSameProType && bIsSameDeviceNumber) {
			Logging.i(TAG, new Exception(), "check");
			return true;
		}

		Logging.i(TAG, new Exception(), "check");
		return false;
	}

}
