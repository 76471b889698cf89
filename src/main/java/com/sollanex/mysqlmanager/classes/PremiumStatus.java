package com.sollanex.mysqlmanager.classes;

/**
 * Enumerates three ownership states: owned, owned but outdated, and not owned.
 */
public enum PremiumStatus
{
    OWNED,
    OWNED_OUTDATED,
    NOT_OWNED
}
