package com.sollanex.mysqlmanager.classes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class SpatialObject {

    public static final ByteOrder DEFAULT_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    /**
     * Return the geometry data in Little Endian WKB format.
     * @return
     * @throws IOException
     */
    public byte[] getWKBBytes() throws IOException {
        return getWKBBytes(DEFAULT_BYTE_ORDER);
    }

    /**
     * Return the geometry data in WKB format.
     * If byteOrder is null, we default to little Endian.
     * @param byteOrder
     * @return
     * @throws IOException
     */
    public abstract byte[] getWKBBytes(ByteOrder byteOrder) throws IOException;

    /**
     * Returns a string that can be used to wrap a query to return the data.
     * @return
     */
    public abstract String getQueryString();

    public byte[] getSQLWKBBytes() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] SRID = {0x00, 0x00, 0x00, 0x00};
        byteArrayOutputStream.write(SRID);
        byteArrayOutputStream.write(getWKBBytes());
        return byteArrayOutputStream.toByteArray();
    }

    public byte getByteOrderByte(ByteOrder byteOrder){
        if (byteOrder == null){
            byteOrder = DEFAULT_BYTE_ORDER;
        }

        return (byte) (byteOrder == ByteOrder.BIG_ENDIAN ? 0 : 1);
    }

    public static ByteOrder getByteOrder(int byteOrderByte){
        return byteOrderByte == 0 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * Analyse the byte array and creates an appropriate SpatialObject.
     * @param data
     * @return
     */
    public static SpatialObject get(byte[] data){
        return get(ByteBuffer.wrap(data));
    }

    /**
     * Analyse the ByteBuffer and creates an appropriate SpatialObject.
     * @param byteBuffer
     * @return
     */
    public static SpatialObject get(ByteBuffer byteBuffer){
        SpatialObject output = null;

        try {
            int position = byteBuffer.position();

            byte      wbkByteOrder  = byteBuffer.get();// The byte order indicator provides the byte order for this WKB data.
            ByteOrder byteOrder     = getByteOrder(wbkByteOrder);
            byteBuffer.order(byteOrder);

            long geometryType = byteBuffer.getInt() & 0xFFFFFFFFL;                                // Geometry type read as an unsigned 32-bit value.

            ((Buffer) byteBuffer).rewind();
            ((Buffer) byteBuffer).position(position);

            if (geometryType == 1){
                output = new Point(byteBuffer);

            }else if (geometryType == 2) {
                output = new Line(byteBuffer);

            }else if (geometryType == 3){
                output = new Polygon(byteBuffer);

            }else if (geometryType == 4) {
                output = new MultiPoint(byteBuffer);

            }else if (geometryType == 5) {
                output = new MultiLine(byteBuffer);

            }else if (geometryType == 6) {
                output = new MultiPolygon(byteBuffer);

            }else if (geometryType == 7) {
                output = new Geometries(byteBuffer);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

}
