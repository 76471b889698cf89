/*
 * Keeps a list of routines and attaches parameters to them. A single MySQLParameters list is
 * spread across all routines by matching each parameter's specificName and routineType with a
 * routine's name and type. Matched parameters are moved out of that list, and every routine's
 * parameters are then sorted by ordinalPosition.
 */
package com.sollanex.mysqlmanager.classes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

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
     * Linear search by name only; with a function and a procedure of the same name, the one
     * earlier in the list is returned. Null when nothing matches.
     */
    public MySQLRoutine get(String name) {
        for(MySQLRoutine c : this) {
            if(c.name.equals(name)) return c;
        }
        return null;
    }

    /**
     * Empties params of every matched parameter, so the caller's list ends up holding only
     * parameters that fit no routine.
     */
    public void addParameters(MySQLParameters params) {
        for(int i = 0; i < params.size(); i++) {
            MySQLParameter param = params.get(i);
            // Finds the first routine whose name and type both match. If none matches,
            // the parameter stays in params.
            MySQLRoutine rtn = null;
            for(MySQLRoutine r : this) {
                if(r.name.equals(param.specificName) && r.type == param.routineType) { rtn = r; break; }
            }
            if(rtn != null) {
                rtn.parameters.add(param);
                params.remove(i);
                // Stepping back keeps the next element from being skipped after the removal: with
                // params [a, b] and a matched, a is removed at index 0, i drops to -1, the loop
                // raises it to 0 and b is checked.
                i--;
            }
        }

        // Sorts every routine, including ones that got no new parameter, ascending by
        // ordinalPosition.
        for(MySQLRoutine routine : this) {
            Collections.sort(routine.parameters, new Comparator<MySQLParameter>() {
                @Override
                public int compare(MySQLParameter o1, MySQLParameter o2) {
                    return o1.ordinalPosition - o2.ordinalPosition;
                }
            });
        }
    }
}
