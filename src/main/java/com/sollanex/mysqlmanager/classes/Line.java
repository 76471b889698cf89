/*
 * Models a line string as a list of points, converting between WKB bytes with type 2 and
 * LINESTRING text. Unlike the multi types, the points are stored inline as bare x,y doubles with
 * no per-point header. Both the parser and the writer follow this one layout.
 */
package com.sollanex.mysqlmanager.classes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;

public class Line extends SpatialObject {

	public static final int WKB_TYPE = 2;

	private final ArrayList<Point> points = new ArrayList<>();


	public Line() {
	}


	/**
	 * The layout is: order flag, a type that must be 2, an unsigned 4-byte point count, then two
	 * 8-byte doubles per point. For example, 3 points take 1+4+4+48 = 57 bytes.
	 */
	public Line(ByteBuffer bb) throws Exception {
		bb.order(getByteOrder(bb.get()));

		long wkbType = bb.getInt() & 0xFFFFFFFFL;
		if (wkbType != WKB_TYPE)
			throw new Exception("Invalid type");

		long numberOfPoints = bb.getInt() & 0xFFFFFFFFL;
		for (long i = 0; i < numberOfPoints; i++) {
			double x = bb.getDouble();
			double y = bb.getDouble();
			points.add(new Point(x, y));
		}
	}


	public Line(Collection<? extends Point> c) {
		this.points.addAll(c);
	}


	public ArrayList<Point> getPoints() {
		return this.points;
	}


	public String getQueryString() {
		StringBuilder builder = new StringBuilder();

		builder.append("LINESTRING(");
		for (int i = 0; i < this.points.size(); i++) {
			Point point = this.points.get(i);
			if (i > 0)
				builder.append(", ");

			builder.append(point.getQueryString());
		}

		builder.append(")");
		return builder.toString();
	}


	/**
	 * Mirrors the constructor by writing each point as bare x and y rather than a full point
	 * record, so the output parses back through Line(ByteBuffer).
	 */
	public byte[] getWKBBytes(ByteOrder byteOrder) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		bos.write(ByteBuffer.allocate(1).put(getByteOrderByte(byteOrder)).array());
		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(WKB_TYPE).array());

		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(points.size()).array());
		for (Point point : points) {
			bos.write(ByteBuffer.allocate(8).order(byteOrder).putDouble(point.x).array());
			bos.write(ByteBuffer.allocate(8).order(byteOrder).putDouble(point.y).array());
		}

		return bos.toByteArray();
	}
}
