/*
 * Contract for objects that can produce a JSONObject form of themselves.
 */
package com.sollanex.classes;

import org.json.JSONObject;

public interface Jsonable
{
    JSONObject toJSON();
}
