/*
 * Represents a polygon as an outer ring plus holes and converts it from and to well-known binary
 * and to POLYGON(...) query text. In binary form the type is followed by a ring count, then for
 * each ring a point count and that many x,y double pairs; the first ring read becomes the outer
 * ring and each later one a hole. Writing emits the outer ring first, then the holes in list
 * order, so reading the written bytes gives back the same split.
 */
package com.sollanex.mysqlmanager.classes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class Polygon extends SpatialObject
{
    public static final int WKB_TYPE = 3;

    /**
     * Both are final and returned directly by the getters, so callers change the rings by editing
     * the returned objects.
     */
    private final Line definition = new Line();
    private final ArrayList<Line> holes = new ArrayList<>();

    public Polygon() { }

    public Polygon(ByteBuffer inBuffer) throws Exception
    {
        byte byteOrder = inBuffer.get();
        inBuffer.order(getByteOrder(byteOrder));

        int type = inBuffer.getInt();
        type = (int)(type & 0xffffffffL);

        if (type != WKB_TYPE)
            throw new Exception("Invalid type");

        // Ring and point counts are read as unsigned 32-bit values into longs.
        long lineCount = inBuffer.getInt() & 0xffffffffL;

        for (long i = 0; i < lineCount; i++)
        {
            Line line = new Line();

            long pointCount = inBuffer.getInt() & 0xffffffffL;

            for (int j = 0; j < pointCount; j++)
            {
                double x = inBuffer.getDouble();
                double y = inBuffer.getDouble();

                line.getPoints().add(new Point(x, y));
            }

            // The first ring's points are copied into the existing final definition rather than
            // replacing it; with a ring count of 0 the outer ring stays empty and holes stays
            // empty.
            if (i == 0)
                definition.getPoints().addAll(line.getPoints());
            else
                holes.add(line);
        }
    }

    public Line getDefinition()
    {
        return definition;
    }

    public ArrayList<Line> getHoles()
    {
        return holes;
    }

    @Override
    public String getQueryString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("POLYGON");
        sb.append("(");

        sb.append(definition.getQueryString());

        // Example: outer ring A with holes B and C gives POLYGON(A, B, C), where each part is that
        // Line's own query string.
        if (holes.size() > 0)
        {
            sb.append(", ");
            for (int i = 0; i < holes.size(); i++)
            {
                Line thisHole = holes.get(i);

                if (i > 0)
                    sb.append(", ");

                sb.append(thisHole.getQueryString());
            }
        }

        sb.append(")");

        return sb.toString();
    }

    @Override
    public byte[] getWKBBytes(ByteOrder byteOrder) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // byteOrder
        byte[] byteOrderBytes = ByteBuffer.allocate(1).put(getByteOrderByte(byteOrder)).array();
        baos.write(byteOrderBytes);

        // type
        byte[] typeBytes = ByteBuffer.allocate(4).order(byteOrder).putInt(WKB_TYPE).array();
        baos.write(typeBytes);

        // line count
        int lineCount = holes.size() + 1;
        // The count is the holes plus one, so the outer ring is always written, even when it has
        // no points.
        byte[] lineCountBytes = ByteBuffer.allocate(4).order(byteOrder).putInt(lineCount).array();
        baos.write(lineCountBytes);

        // lines
        ArrayList<Line> lines = new ArrayList<>();
        lines.add(definition);
        lines.addAll(holes);

        // Example size: an outer ring of 4 points and no holes takes 1 + 4 + 4 + 4 + 4 * 16 = 77
        // bytes.
        for (Line thisLine : lines)
        {
            // point count
            int pointCount = thisLine.getPoints().size();
            byte[] pointCountBytes = ByteBuffer.allocate(4).order(byteOrder).putInt(pointCount).array();
            baos.write(pointCountBytes);

            // points
            for (Point thisPoint : thisLine.getPoints())
            {
                // x value
                byte[] xValueBytes = ByteBuffer.allocate(8).order(byteOrder).putDouble(thisPoint.x).array();
                baos.write(xValueBytes);

                // y value
                byte[] yValueBytes = ByteBuffer.allocate(8).order(byteOrder).putDouble(thisPoint.y).array();
                baos.write(yValueBytes);
            }
        }

        return baos.toByteArray();
    }
}
