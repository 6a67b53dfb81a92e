/*
 * Builds and immediately shows two kinds of AlertDialog. One is a plain message with a single
 * "Aceptar" button that only dismisses it. The other is a yes-or-no decision where the caller
 * picks both button labels.
 */
package com.gb.laprensa.resources;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Diálogos simples; ambos métodos muestran el diálogo y lo devuelven.
 */
public class AlertDialogFactory {

    public static AlertDialog mensajeAlerta(Context context, String titulo, String mensaje) {
        return new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    /**
     * setCancelable(false) blocks the back key and outside touches, so the user must press a
     * button. Only the positive button runs the caller's listener, and the negative one just
     * closes the dialog.
     */
    public static AlertDialog mensajeDecision(Context context, String titulo, String mensaje,
                                              DialogInterface.OnClickListener aceptar,
                                              String textoPositivo, String textoNegativo) {
        return new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton(textoPositivo, aceptar)
                .setNegativeButton(textoNegativo, null)
                .show();
    }
}
