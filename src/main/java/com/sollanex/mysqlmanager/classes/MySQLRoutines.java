package com.sollanex.mysqlmanager.classes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A list of routines with name lookup and bulk parameter assignment.
 */
public class MySQLRoutines extends ArrayList<MySQLRoutine> {

    public MySQLRoutines() {

    }

    public MySQLRoutines(MySQLRoutine[] routines) {
        for(MySQLRoutine routine : routines) this.add(routine);
    }

    public MySQLRoutines(ArrayList<MySQLRoutine> tables) {
        super(tables);
    }

    /**
     * Returns the first routine whose name equals the argument exactly (case-sensitive), or null.
     */
    public MySQLRoutine get(String name) {
        for(MySQLRoutine c : this) {
            if(c.name.equals(name)) return c;
        }
        return null;
    }

    /**
     * Moves each parameter whose specificName and routineType match a routine into that routine.
     * Unmatched parameters stay in params.
     */
    public void addParameters(MySQLParameters params) {
        for(int i = 0; i < params.size(); i++) {
            MySQLParameter param = params.get(i);
            // get returns only the first routine with this name. If that routine's type differs,
            // the parameter stays in params.
            MySQLRoutine rtn = this.get(param.specificName);
            if(rtn != null && rtn.type == param.routineType) {
                rtn.parameters.add(param);
                params.remove(i);
                // remove(i) shifts the later elements left, so i steps back and the element now at
                // i is checked next.
                i--;
            }
        }

        for(MySQLRoutine routine : this) {
            // Sorts every routine's parameters, not only those that gained entries, ascending by
            // ordinal position.
            Collections.sort(routine.parameters, new Comparator<MySQLParameter>() {
                @Override
                public int compare(MySQLParameter o1, MySQLParameter o2) {
                    return o1.ordinalPosition - o2.ordinalPosition;
                }
            });
        }
    }
}
