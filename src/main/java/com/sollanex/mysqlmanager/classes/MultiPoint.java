/*
 * Models a multi-point as a list of Point objects, converting to and from WKB with type 4 and
 * MULTIPOINT text. Unlike Line, the members are full Point records that Point itself reads and
 * writes, each with its own header.
 */
package com.sollanex.mysqlmanager.classes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;

public class MultiPoint extends SpatialObject {

	public static final int WKB_TYPE = 4;

	private final ArrayList<Point> points = new ArrayList<>();


	public MultiPoint() {
	}


	/**
	 * The unsigned count sets how many Point records are read. Each Point(bb) consumes its own
	 * bytes from the shared buffer, so the records must lie back to back.
	 */
	public MultiPoint(ByteBuffer bb) throws Exception {
		bb.order(getByteOrder(bb.get()));

		long wkbType = bb.getInt() & 0xFFFFFFFFL;
		if (wkbType != WKB_TYPE)
			throw new Exception("Invalid type");

		long numberOfPoints = bb.getInt() & 0xFFFFFFFFL;
		for (long i = 0; i < numberOfPoints; i++)
			points.add(new Point(bb));
	}


	public MultiPoint(Collection<? extends Point> c) {
		this.points.addAll(c);
	}


	public ArrayList<Point> getPoints() {
		return this.points;
	}


	public String getQueryString() {
		StringBuilder builder = new StringBuilder();

		builder.append("MULTIPOINT(");
		for (int i = 0; i < this.points.size(); i++) {
			Point point = this.points.get(i);
			if (i > 0)
				builder.append(", ");

			// Each point's own text goes inside the single outer pair of parentheses, separated by
			// ", ".
			builder.append(point.getQueryString());
		}

		builder.append(")");
		return builder.toString();
	}


	public byte[] getWKBBytes(ByteOrder byteOrder) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		bos.write(ByteBuffer.allocate(1).put(getByteOrderByte(byteOrder)).array());
		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(WKB_TYPE).array());

		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(points.size()).array());
		for (Point point : points)
			bos.write(point.getWKBBytes(byteOrder));

		return bos.toByteArray();
	}
}
