/*
 * Holds a list of indices and merges metadata rows that share an index name into one MySQLIndex.
 * The ResultSet constructor builds one MySQLIndex per row and passes each through add, which moves
 * its column positions into an existing index of the same name. A composite index read as several
 * rows therefore ends up as one entry. The lookups and filters then search the merged list by
 * name, primary status, columns and kind.
 */
package com.sollanex.mysqlmanager.classes;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MySQLIndices extends ArrayList<MySQLIndex> {

    public MySQLIndices() {}

    /**
     * ArrayList's copy constructor does not go through add, so the copied indices are not merged
     * by name.
     */
    public MySQLIndices(Collection<? extends MySQLIndex> collection) {
        super(collection);
    }

    /**
     * Reads rows until the set is exhausted; an SQLException stops reading and keeps the indices
     * already added.
     */
    public MySQLIndices(ResultSet set) {
        try {
            while (set.next())
                add(new MySQLIndex(set));
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean add(MySQLIndex index) {
        if (index == null)
            return false;

        // Matches by index name alone, ignoring case and surrounding spaces, and does not compare
        // table names.
        MySQLIndex match = get(index.name);

        if (match != null) {
            if (index.columnIndexNameMap.size() > 0)
                match.columnIndexNameMap.putAll(index.columnIndexNameMap);
            // A merge returns true even though the list size does not change.
            return true;
        }

        return super.add(index);
    }

    public boolean has(String name) {
        return get(name) != null;
    }

    public MySQLIndex get(String name) {
        if (name != null) {
            for (MySQLIndex index : this) {
                if (index.name.trim().toLowerCase().equals(name.trim().toLowerCase()))
                    return index;
            }
        }
        return null;
    }

    public MySQLIndex getPrimary() {
        for (MySQLIndex index : this) {
            if (index.isPrimary())
                return index;
        }
        return null;
    }

    public ArrayList<MySQLIndex> getAllByColumnNames(ArrayList<String> columnNames, ArrayList<MySQLIndex.Which> whichs) {
        if (columnNames == null)
            return new ArrayList<>();

        ArrayList<MySQLIndex> returnList = new ArrayList<>();

        for (MySQLIndex index : this) {
            // Uses strict matching, so an index qualifies only when its columns are exactly the
            // given names; a null or empty whichs list accepts every kind.
            if (index.listContainsAllColumnNames(columnNames, true) && (whichs == null || whichs.size() == 0 || whichs.contains(index.getWhich())))
                returnList.add(index);
        }

        return returnList;
    }

    public ArrayList<MySQLIndex> getAllUnique() {
        return getAllUnique(null);
    }

    /**
     * Returns unique indices from most to least preferred. When columnNames is given, an index
     * qualifies if all of its columns are in that list, and extra names are allowed.
     */
    public ArrayList<MySQLIndex> getAllUnique(ArrayList<String> columnNames) {
        ArrayList<MySQLIndex> returnList = new ArrayList<>();

        // Most unique is PRIMARY
        for (MySQLIndex index : this) {
            if (index.isPrimary()) {
                if (columnNames == null || index.listContainsAllColumnNames(columnNames))
                    returnList.add(index);
                // Stops at the first primary index found, whether or not it matched.
                break;
            }
        }

        // Next most unique are non-composite indices
        for (MySQLIndex index : this) {
            if (index.isUnique() && !index.isComposite()) {
                if (columnNames == null || index.listContainsAllColumnNames(columnNames))
                    returnList.add(index);
            }
        }

        // Next most are composite indices
        for (MySQLIndex index : this) {
            if (index.isUnique() && index.isComposite()) {
                if (columnNames == null || index.listContainsAllColumnNames(columnNames))
                    returnList.add(index);
            }
        }

        return returnList;
    }
}
