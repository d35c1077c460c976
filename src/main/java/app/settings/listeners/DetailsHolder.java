/*
 * Plain holder that pairs an untyped list of items with a ServiceStatus and has no behaviour.
 */
package app.settings.listeners;

import app.common.ServiceStatus;

import java.util.ArrayList;

public final class DetailsHolder {
    public ArrayList items;
    public ServiceStatus details;
}
