/*
 * Models a geometry collection in the Well-Known Binary layout with type 7, and renders
 * GEOMETRYCOLLECTION text for queries. Parsing hands each member to SpatialObject.get, and writing
 * calls each member's own getWKBBytes, so nesting follows the member types. The byte order read
 * from the flag is applied to the shared buffer that the members then continue reading.
 */
package com.sollanex.mysqlmanager.classes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;

public class Geometries extends SpatialObject {

	public static final int WKB_TYPE = 7;

	private final ArrayList<SpatialObject> geometries = new ArrayList<SpatialObject>();


	public Geometries() {
	}


	/**
	 * Reads a one-byte order flag, a 4-byte type that must equal 7, and a 4-byte count. The mask
	 * reads the count as unsigned, so a high bit does not make it negative.
	 */
	public Geometries(ByteBuffer bb) throws Exception {
		bb.order(getByteOrder(bb.get()));

		long wkbType = bb.getInt() & 0xFFFFFFFFL;
		if (wkbType != WKB_TYPE)
			throw new Exception("Invalid type");

		long numberOfSubObjects = bb.getInt() & 0xFFFFFFFFL;
		for (long i = 0; i < numberOfSubObjects; i++) {
			// Members for which SpatialObject.get returns null are dropped, so the list can end up
			// shorter than the count read.
			SpatialObject object = SpatialObject.get(bb);

			if (object != null)
				this.geometries.add(object);
		}
	}


	public Geometries(Collection<? extends SpatialObject> c) {
		this.geometries.addAll(c);
	}


	public ArrayList<SpatialObject> getGeometries() {
		return this.geometries;
	}


	/**
	 * Joins members with ", " inside one pair of parentheses. Only the six listed types contribute
	 * their own text.
	 */
	public String getQueryString() {
		StringBuilder builder = new StringBuilder();

		builder.append("GEOMETRYCOLLECTION(");
		for (int i = 0; i < this.geometries.size(); i++) {
			SpatialObject object = this.geometries.get(i);
			if (i > 0)
				builder.append(", ");

			if (object instanceof Point)
				builder.append(((Point) object).getQueryString());
			else if (object instanceof Line)
				builder.append(((Line) object).getQueryString());
			else if (object instanceof Polygon)
				builder.append(((Polygon) object).getQueryString());
			else if (object instanceof MultiPoint)
				builder.append(((MultiPoint) object).getQueryString());
			else if (object instanceof MultiLine)
				builder.append(((MultiLine) object).getQueryString());
			else if (object instanceof MultiPolygon)
				builder.append(((MultiPolygon) object).getQueryString());
		}

		builder.append(")");
		return builder.toString();
	}


	/**
	 * Writes the order flag, type 7 and the member count, and then each member, which emits its
	 * own header in the same byte order.
	 */
	public byte[] getWKBBytes(ByteOrder byteOrder) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		bos.write(ByteBuffer.allocate(1).put(getByteOrderByte(byteOrder)).array());
		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(WKB_TYPE).array());

		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(geometries.size()).array());
		for (SpatialObject spatialObject : geometries)
			bos.write(spatialObject.getWKBBytes(byteOrder));

		return bos.toByteArray();
	}
}
