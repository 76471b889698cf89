/*
 * Models a multi-polygon as a list of Polygon objects, converting to and from WKB with type 6 and
 * MULTIPOLYGON text. Each member is a full Polygon record, so the reading, writing and text
 * rendering of members are all left to Polygon.
 */
package com.sollanex.mysqlmanager.classes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;

public class MultiPolygon extends SpatialObject {

	public static final int WKB_TYPE = 6;

	private final ArrayList<Polygon> polygons = new ArrayList<>();


	public MultiPolygon() {
	}


	/**
	 * Requires type 6, then reads an unsigned count and parses that many Polygon records in
	 * sequence from the same buffer. A malformed member throws out of this constructor.
	 */
	public MultiPolygon(ByteBuffer bb) throws Exception {
		bb.order(getByteOrder(bb.get()));

		long wkbType = bb.getInt() & 0xFFFFFFFFL;
		if (wkbType != WKB_TYPE)
			throw new Exception("Invalid type");

		long numberOfPolygons = bb.getInt() & 0xFFFFFFFFL;
		for (long i = 0; i < numberOfPolygons; i++)
			polygons.add(new Polygon(bb));
	}


	public MultiPolygon(Collection<? extends Polygon> c) {
		this.polygons.addAll(c);
	}


	public ArrayList<Polygon> getPolygons() {
		return this.polygons;
	}


	public String getQueryString() {
		StringBuilder builder = new StringBuilder();

		builder.append("MULTIPOLYGON(");
		for (int i = 0; i < this.polygons.size(); i++) {
			Polygon polygon = this.polygons.get(i);
			if (i > 0)
				builder.append(", ");

			builder.append(polygon.getQueryString());
		}

		builder.append(")");
		return builder.toString();
	}


	/**
	 * Writes the order flag, type 6 and the polygon count, followed by each polygon's complete
	 * record in the same byte order.
	 */
	public byte[] getWKBBytes(ByteOrder byteOrder) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		bos.write(ByteBuffer.allocate(1).put(getByteOrderByte(byteOrder)).array());
		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(WKB_TYPE).array());

		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(polygons.size()).array());
		for (Polygon polygon : polygons)
			bos.write(polygon.getWKBBytes(byteOrder));

		return bos.toByteArray();
	}
}
