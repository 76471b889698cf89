/*
 * Typed ArrayList of events, with constructors that start empty or copy the elements of another
 * list.
 */
package com.sollanex.mysqlmanager.classes;

import java.util.ArrayList;

public class MySQLEvents extends ArrayList<MySQLEvent> {

    public MySQLEvents(){
        super();
    }

    public MySQLEvents(ArrayList<MySQLEvent> list){
        super(list);
    }

    public MySQLEvents(MySQLEvents items){
        super(items);
    }
}
