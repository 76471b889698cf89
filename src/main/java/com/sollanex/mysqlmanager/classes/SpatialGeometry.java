package com.sollanex.mysqlmanager.classes;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SpatialGeometry {

    public static Object get(ByteBuffer byteBuffer) throws Exception {
        Object output = null;

        int position = byteBuffer.position();

        byte      wbkByteOrder  = byteBuffer.get();                                                 // The byte order indicator provides the byte order for this WKB data.
        ByteOrder byteOrder     = wbkByteOrder == 0 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        byteBuffer.order(byteOrder);

        long geometryType = byteBuffer.getInt() & 0xFFFFFFFFL;                                // Geometry type read as an unsigned 32-bit value.

        ((Buffer) byteBuffer).rewind();
        ((Buffer) byteBuffer).position(position);

        if (geometryType == 1){
            output = new Point(byteBuffer);

        }else if (geometryType == 2) {
            output = new Line(byteBuffer);

        }

        return output;
    }

}
