/*
 * Plain data holder describing one device's basic identity through public fields; it has no
 * behavior of its own.
 */
package com.ixnezo.wukit.clibinterface;

public class ClibBaseDevInfo {
	public int handle;
	public String developer_id;
	public long sn;
	public byte ext_type;
	public byte sub_type;
	public String name;
	public boolean is_support_la;
}
