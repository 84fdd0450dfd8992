/*
 * Shows and edits the four SMS notification channels of one host: each channel's phone number,
 * alias and status. Entries load from the local database, and on resume a query packet goes to the
 * device over Wi-Fi; the reply in developCallBack fills in numbers and statuses and is written
 * back through updateDAO. Tapping a row opens SetSmsActivity, whose result replaces that entry and
 * marks the data changed. Saving goes through the base class's onSaveDown, which leads either to
 * editWifi, sending a packet, or to editSMS, sending a text message; both serialise the entries
 * with editInform.
 */
package com.obnelia.gp11_w.app.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.comm_wifi.CommWiFiKit;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseDevelopActivity;
import com.obnelia.gp11_w.app.activity.GSMActivity;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.bean.Sms;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.utils.SetTypeUtil;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import java.util.List;

public class PhoneSmsActivity extends BaseDevelopActivity implements
		View.OnClickListener {

	private ListView lv;
	private MyAdapter adapter;
	/**
	 * Host handle parsed from the Host's string handle; it keys the event registration in onStart
	 * and the onSaveDown calls.
	 */
	private int mHandle;
	private String mSn;
	private List<Sms> allSms;
	private Host host;
	private String pw;
	private CommWiFiKit commWiFiKit;
	private int position; // 选中修改的条目位置
	private boolean isSet; // 是否从短信设置页返回, 返回时不重新查询
	private static final int CHANGE = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_sms);
		dao = new DeviceDao(this);
		host = (Host) getIntent().getParcelableExtra("Host");
		allSms = dao.findAllSms(host.getId());
		pw = host.getPw();
		mSn = host.getSn();
		// Integer.valueOf throws NumberFormatException if the stored handle is not a decimal
		// integer.
		mHandle = Integer.valueOf(host.getHandle());
		BaseKit clsKit = MyApplication.getKit();
		// commWiFiKit stays null when the application kit is some other BaseKit subclass.
		if (clsKit instanceof CommWiFiKit) {
			commWiFiKit = (CommWiFiKit) clsKit;
		}
		initView();
		initData();
	}

	private void initData() {
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Saved so onActivityResult knows which entry the returned Sms replaces.
				PhoneSmsActivity.this.position = position;
				isSet = true;
				Intent intent = new Intent(PhoneSmsActivity.this,
						SetSmsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("SMS", allSms.get(position));
				intent.putExtras(bundle);
				startActivityForResult(intent, CHANGE);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Subscribes this activity to both the UE and CE event ranges for this host; onStop
		// removes every registration for this activity, so the pair must stay balanced.
		MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, mHandle, this);
		MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.CE_BEGIN, BaseEventMapper.CE_END, mHandle, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isSet is true only when returning from SetSmsActivity, so the device is not queried
		// again and the edit just made is not overwritten by a fresh reply.
		if (!isSet) {
			sendPacketToNet();
		}
		isSet = false;
	}

	@Override
	protected void developCallBack(int type, long ident, byte[] data) {
		super.developCallBack(type, ident, data);
		StringBuilder sBuilder = new StringBuilder();
		if (type == 7) {
			sBuilder.append("MacBee Cache, type:").append(type)
					.append(", ident:").append(ident).append("\n");
		} else if (type == 8) {
			String alarmMsg = new String(data);
			LogHelp.logDebug("Recv Alarm Message ： " + alarmMsg);
			sBuilder.append("报警Recv, type:").append(type).append(", ident:")
					.append(ident).append("\n");
		} else {
			// Any other callback type is a device reply; an empty payload or one starting with
			// 0x92 is ignored. Byte 2 is the reply kind, byte 3 the order, byte 4 a failure flag,
			// and byte 5 the error code when byte 4 is 1.
			if (data.length != 0 && (data[0] & 0xFF) != 0x92) {
				Log.i("wifi_test", "收到的短信数组:" + StringUtil.bytesToHex(data));
				int order = 0;
				if (data.length < 5) {
					return;
				}
				if (data[2] == (byte) 0x93) {
					order = data[3] & 0xff;
					if ((data[4] & 0xff) == 1) {
						if (data.length > 5) {
							int error = data[5] & 0xff;
							ToastUtil.toastError(this, error);
						}
					} else {
						switch (order) {
						case 0x02: {
							// The status bytes are read for exactly four entries, and the last
							// phone ends at index 10n+4, so both guards keep the reads in range:
							// for n = 4 the length must be at least 45.
							if (allSms.size() < 4
									|| data.length < 10 * allSms.size() + 5) {
								break;
							}
							// 每个电话号码占8字节, 从第7字节起每10字节一个
							for (int i = 0; i < allSms.size(); i++) {
								byte[] phone = new byte[8];
								Sms sms = allSms.get(i);
								for (int j = 0; j < phone.length; j++) {
									// The offset 3i + 7(1+i) equals 10i + 7, so entry 0 reads
									// bytes 7 to 14 and entry 3 reads bytes 37 to 44.
									phone[j] = data[3 * i + 7 * (1 + i) + j];
								}
								sms.setPhone(StringUtil.bytesToPhone(phone));
							}
							// 倒数第3、2字节为短信状态, 高4位和低4位各对应一条短信
							int status1 = data[data.length - 3] & 0xff;
							int status2 = data[data.length - 2] & 0xff;
							// status1 = 0x21, for example, gives 2 for the first entry and 1 for
							// the second.
							allSms.get(0).setStatus(
									StringUtil.getSmsState(status1 / 16));
							allSms.get(1).setStatus(
									StringUtil.getSmsState(status1 % 16));
							allSms.get(2).setStatus(
									StringUtil.getSmsState(status2 / 16));
							allSms.get(3).setStatus(
									StringUtil.getSmsState(status2 % 16));
							adapter.notifyDataSetChanged();
							updateDAO();
						}
							break;
						default:
							break;
						}
					}
				}
				// A 0xA3 reply answers a settings write: an error code or a success is passed to
				// the base class's pgHandler after a 2000 ms delay, and success first stores the
				// current list.
				if (data[2] == (byte) 0xA3) {
					order = data[3] & 0xff;
					if ((data[4] & 0xff) == 1) {
						if (data.length > 5) {
							int error = data[5] & 0xff;
							Message message = new Message();
							message.what = 2;
							message.obj = error;
							pgHandler.sendMessageDelayed(message, 2000);
						}
					} else {
						switch (order) {
						case 0x02: {
							updateDAO();
							pgHandler.sendEmptyMessageDelayed(1, 2000);
						}
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void callback(int event, int obj_handle, int err_no) {
		super.callback(event, obj_handle, err_no);
		switch (event) {
			// Only the offline event produces feedback here; other events are left to the base
			// implementation.
			case BaseEventMapper.UE_OFFLINE:
				Toast.makeText(this, getString(R.string.host_offline02), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.getKit().macbeeUnRegisterEvent(this); // 关闭注册的事件
	}

	/**
	 * 下发要查询GSM的信息数组
	 */
	private void sendPacketToNet() {
		// The password overwrites the array from index 8, so only six characters fit; a shorter
		// password leaves the remaining default bytes in place.
		byte[] info = new byte[]{0x31, 0x30, 0x30, 0x33, 0x31, 0x33, 0x30,
				0x32, /* 初始密码 */0x46, 0x46, 0x46, 0x46, 0x46, 0x46 };
		for (int i = 0; i < pw.length(); i++) {
			info[8 + i] = (byte) pw.charAt(i);
		}
		Log.i("wifi_test", "发出的数组:" + StringUtil.bytesToHex(info));
		// Sent as develop packet type 5 to the device whose serial is the host's sn parsed as a
		// long.
		commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CHANGE:
					// isChange tells onClick's save path that there are unsaved edits; updateDAO
					// clears it again.
					isChange = true;
					Sms sms = data.getParcelableExtra("SMS");
					// The new entry lives only in memory until updateDAO runs.
					allSms.set(position, sms);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return allSms.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(PhoneSmsActivity.this,
					R.layout.item_phone_sms, null);
			ImageView iv_num = view.findViewById(R.id.iv_num);
			TextView tv_name = view.findViewById(R.id.tv_name);
			TextView tv_phone = view.findViewById(R.id.tv_phone);
			TextView tv01 = view.findViewById(R.id.tv01);
			TextView tv02 = view.findViewById(R.id.tv02);
			TextView tv03 = view.findViewById(R.id.tv03);
			// Only positions 0 to 3 get a number icon; any further row keeps the layout's default
			// image.
			switch (position) {
				case 0:
					iv_num.setImageResource(R.drawable.set_num01);
					break;
				case 1:
					iv_num.setImageResource(R.drawable.set_num02);
					break;
				case 2:
					iv_num.setImageResource(R.drawable.set_num03);
					break;
				case 3:
					iv_num.setImageResource(R.drawable.set_num04);
					break;
			}
			Sms sms = allSms.get(position);
			// Empty alias or phone values leave the layout's default text in place.
			if (!TextUtils.isEmpty(sms.getAlias())) {
				tv_name.setText(sms.getAlias());
			}
			if (!TextUtils.isEmpty(sms.getPhone())) {
				tv_phone.setText(sms.getPhone());
			}
			String state = sms.getStatus();
			if (null != state) {
				SetTypeUtil.setSmsStatus(state, tv01, tv02, tv03);
			}
			return view;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		TextView tv_back;
		TextView tv_save;
		// 返回
		tv_back = findViewById(R.id.tv_back);
		// 保存
		tv_save = findViewById(R.id.tv_save);
		// 短信通道listview
		lv = findViewById(R.id.lv);
		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	@Override
	public void updateDAO() {
		super.updateDAO();
		// Entry i is stored in the row whose _id is i + 1 of the table named "sms" plus the host
		// id, so the list order must match the table's ids.
		for (int i = 0; i < allSms.size(); i++) {
			dao.updateValue(i + 1 + "", "_id", allSms.get(i).getPhone(),
					"phone", "sms" + host.getId());
			dao.updateValue(i + 1 + "", "_id", allSms.get(i).getAlias(),
					"alias", "sms" + host.getId());
			dao.updateValue(i + 1 + "", "_id", allSms.get(i).getStatus(),
					"status", "sms" + host.getId());
		}
		isChange = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				onBackDown();
				break;
			case R.id.tv_save:
				// The toast only warns; onSaveDown still runs when nothing changed.
				if (!isChange) {
					ToastUtil.showToast(this, getString(R.string.no_change));
				}
				onSaveDown(mHandle);
				break;
			// Back-confirmation dialog buttons, wired in setDgClick: cancel discards edits and
			// returns, ok saves.
			case R.id.tv_dg_cancel:
				backDg.dismiss();
				backGSM();
				break;
			case R.id.tv_dg_ok:
				backDg.dismiss();
				onSaveDown(mHandle);
				break;
		}
	}

	@Override
	public void backGSM() {
		// The host is reloaded from the database so GSMActivity gets the stored values rather than
		// this activity's copy.
		host = dao.findHost(host.getId());
		Intent intent = new Intent(this, GSMActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("Host", host);
		intent.putExtras(bundle);
		// PAGER value 2 is passed so GSMActivity can choose its page.
		intent.putExtra("PAGER", 2);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
	}
	@Override
	public void editWifi() {
		super.editWifi();
		// Same fourteen-byte header layout as the query in sendPacketToNet but with different
		// leading bytes; the password again fills from index 8.
		byte[] buffer = new byte[] { 0x31, 0x30, 0x30, 0x30, 0x32, 0x33, 0x30,
				0x32, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46 };
		for (int i = 0; i < pw.length(); i++) {
			buffer[8 + i] = (byte) pw.charAt(i);
		}
		StringBuilder sms = new StringBuilder();
		editInform(sms);
		Log.i("wifi_test", "onClick:wifi内容11111...." + sms.toString());
		// The editInform text is appended one byte per character after the header, so the packet
		// length is 14 plus the text length.
		byte[] infom = new byte[buffer.length + sms.length()];
		for (int i = 0; i < infom.length; i++) {
			if (i < buffer.length) {
				infom[i] = buffer[i];
			} else {
				infom[i] = (byte) sms.charAt(i - buffer.length);
			}
		}
		Log.i("wifi_test",
				"onClick:wifi内容22222...." + StringUtil.bytesToHex(infom));
		commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), infom);
		ToastUtil.showToast(this, getString(R.string.sending));
	}


	@Override
	public void editSMS() {
		StringBuilder sms = new StringBuilder();
		// The text message is "PW" plus the password followed by the editInform body, sent to the
		// host's own number.
		sms.append("PW").append(host.getPw());
		editInform(sms);
		Log.i("TEST","短信:" + sms.toString());
		sendSMS(host.getNumber(), sms.toString());
	}

	/**
	 * Appends "SMS", then each phone number padded with F up to 16 characters and followed by "#",
	 * then one status digit per entry and a single closing "#".
	 */
	private void editInform(StringBuilder sms) {
		sms.append("SMS");
		for (int i = 0; i < allSms.size(); i++) {
			StringBuilder builder = new StringBuilder("FFFFFFFFFFFFFFFF");
			// Replacing the first phone-length characters keeps the padding: an 11-digit number
			// becomes the number plus "FFFFF".
			builder.replace(0, allSms.get(i).getPhone().length(), allSms.get(i)
					.getPhone());
			sms.append(builder).append("#");
		}
		for (int i = 0; i < allSms.size(); i++) {
			int state = StringUtil.binaryToAlgorism02((allSms.get(i)
					.getStatus()));
			sms.append(state);
			// The closing "#" is appended after the last status only, so an empty list adds no
			// statuses and no "#".
			if (i == allSms.size() - 1) {
				sms.append("#");
			}
		}
	}

	@Override
	public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
		super.setDgClick(tv_dg_ok, tv_dg_cancel);
		tv_dg_ok.setOnClickListener(this);
		tv_dg_cancel.setOnClickListener(this);
	}
}
