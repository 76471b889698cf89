/*
 * Contract for objects that can produce a JSONArray form of themselves.
 */
package com.sollanex.classes;

import org.json.JSONArray;

public interface JsonableArray
{
    JSONArray toJSON();
}
