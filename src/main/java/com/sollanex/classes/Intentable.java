/*
 * Contract for objects that can turn themselves into an Android Intent.
 */
package com.sollanex.classes;

import android.content.Intent;

public interface Intentable
{
    Intent toIntent();
}
