/*
 * Models a multi-line string as a list of Line objects, reading and writing WKB with type 5 and
 * rendering MULTILINESTRING text. Each member is a complete Line record with its own order flag
 * and type, so parsing and writing both hand the work to Line.
 */
package com.sollanex.mysqlmanager.classes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;

public class MultiLine extends SpatialObject {

	public static final int WKB_TYPE = 5;

	private final ArrayList<Line> lines = new ArrayList<Line>();


	public MultiLine() {
	}


	/**
	 * Requires type 5, then reads an unsigned count and parses that many Line records back to
	 * back. A member with the wrong type throws from Line.
	 */
	public MultiLine(ByteBuffer bb) throws Exception {
		bb.order(getByteOrder(bb.get()));

		long wkbType = bb.getInt() & 0xFFFFFFFFL;
		if (wkbType != WKB_TYPE)
			throw new Exception("Invalid type");

		long numberOfLines = bb.getInt() & 0xFFFFFFFFL;
		for (long i = 0; i < numberOfLines; i++)
			lines.add(new Line(bb));
	}


	public MultiLine(Collection<? extends Line> c) {
		this.lines.addAll(c);
	}


	public ArrayList<Line> getLines() {
		return this.lines;
	}


	public String getQueryString() {
		StringBuilder builder = new StringBuilder();

		builder.append("MULTILINESTRING(");
		for (int i = 0; i < this.lines.size(); i++) {
			Line line = this.lines.get(i);
			if (i > 0)
				builder.append(", ");

			builder.append(line.getQueryString());
		}

		builder.append(")");
		return builder.toString();
	}


	public byte[] getWKBBytes(ByteOrder byteOrder) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		bos.write(ByteBuffer.allocate(1).put(getByteOrderByte(byteOrder)).array());
		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(WKB_TYPE).array());

		bos.write(ByteBuffer.allocate(4).order(byteOrder).putInt(lines.size()).array());
		// Each Line writes its own header, so every member carries the byte order passed in here.
		for (Line polygon : lines)
			bos.write(polygon.getWKBBytes(byteOrder));

		return bos.toByteArray();
	}
}
