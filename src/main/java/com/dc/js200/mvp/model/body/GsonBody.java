/*
 * Base class whose toString serialises the runtime subclass's own fields to JSON.
 */
package com.dc.js200.mvp.model.body;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class GsonBody {

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
