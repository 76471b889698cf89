/*
 * Represents a two-dimensional point and converts it from and to well-known binary (WKB) and to
 * POINT(...) query text. The binary layout is one byte-order byte, a 4-byte type equal to 1, then
 * x and y as 8-byte doubles, 21 bytes in all, with multi-byte fields in the chosen order.
 */
package com.sollanex.mysqlmanager.classes;

import android.util.Log;

import com.sollanex.helper.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Point extends SpatialObject
{
    public static final int WKB_TYPE = 1;
    public static final String TEST_HEX_STRING = "0101000000000000000000F03F000000000000F0BF";

    public double x = 0;
    public double y = 0;

    public Point() { }

    public Point(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads from the buffer's current position and advances it by 21 bytes; the first byte sets
     * the buffer's order through getByteOrder before getInt, so the type and coordinates decode in
     * that order, and that order stays set on the caller's buffer. A type other than 1 throws.
     */
    public Point(ByteBuffer inBuffer) throws Exception
    {
        byte byteOrder = inBuffer.get();
        inBuffer.order(getByteOrder(byteOrder));

        int type = inBuffer.getInt();
        type = (int)(type & 0xffffffffL);

        if (type != WKB_TYPE)
            throw new Exception("Invalid type");

        x = inBuffer.getDouble();
        y = inBuffer.getDouble();
    }

    @Override
    public String getQueryString()
    {
        // Example: x 1.5 and y 2 give POINT(1.5, 2.0), using Java's default double text.
        return "POINT(" + x + ", " + y + ")";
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

        // x value
        byte[] xValueBytes = ByteBuffer.allocate(8).order(byteOrder).putDouble(x).array();
        baos.write(xValueBytes);

        // y value
        byte[] yValueBytes = ByteBuffer.allocate(8).order(byteOrder).putDouble(y).array();
        baos.write(yValueBytes);

        return baos.toByteArray();
    }

    /**
     * Decodes the fixed test hex string as a point and discards the result; a decoding failure is
     * only printed.
     */
    public static void test()
    {
        try
        {
            byte[] testBytes = Strings.hexToBytes(TEST_HEX_STRING);
            new Point(ByteBuffer.wrap(testBytes));

            Log.d("", "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
