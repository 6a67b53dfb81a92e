package com.gb.laprensa.database;

import android.content.Context;

import com.gb.laprensa.webservice.ConsumeWS;

import org.json.JSONObject;

/**
 * Repositorio para consumir el WS de MowPlayer.
 */
public class RepositorioMowPlayer extends RepositorioComun {
    public RepositorioMowPlayer(Context pContexto) {
        super(pContexto);
    }

    /**
     * Two steps: a POST obtains an OAuth token, then a GET sends that token and its type. Returns
     * null if either request fails or the token fields are missing.
     */
    public static JSONObject obtenerPlayList() {
        try {
            /**
             * 1 - obtener el token con un POST a https://mowplayer.com/oauth2/token
             * 2 - con el token obtenido hacer un GET a https://api.mowplayer.com/video/265977794366
             */


            JSONObject jsongeturl
                    = ConsumeWS.postMowPlayer("https://mowplayer.com/oauth2/token" + "?code=" + "YOUR_AUTH_CODE" + "&client_secret=" + "YOUR_CLIENT_SECRET", "POST", 10000, "", "");
            String token;
            String typetoken;

            // Both fields must be present in the response; a missing one throws, and the method
            // returns null.
            token = jsongeturl.getString("access_token");
            typetoken = jsongeturl.getString("token_type");

            return ConsumeWS.postMowPlayer("https://api.mowplayer.com/video/265977794366", "GET", 10000, token, typetoken);
        } catch (Exception ex) {

            ex.printStackTrace();
            return null;
        }

    }

}
