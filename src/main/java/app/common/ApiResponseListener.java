package app.common;

import java.util.ArrayList;

/**
 * A recharge screen that receives the list of circles (OperatorItem id/name) once loaded.
 */
public interface ApiResponseListener {
    void setItemList(ArrayList items);
}
