/*
 * Carries a news id and its origin across Android component boundaries in a Parcel, writing and
 * reading the int first and the string second.
 */
package com.gb.laprensa.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticiasId implements Parcelable{

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate arrays, which
     * start filled with null.
     */
    public static final Parcelable.Creator<NoticiasId> CREATOR = new Creator<NoticiasId>() {
        @Override
        public NoticiasId createFromParcel(Parcel parcel) {
            return new NoticiasId(parcel);
        }

        @Override
        public NoticiasId[] newArray(int size) {
            return new NoticiasId[size];
        }
    };
    private int Id_Noticia;
    private String Origen;

    public NoticiasId() {

    }

    /**
     * Reads in the same order that writeToParcel writes; swapping either side would misread the
     * data.
     */
    public NoticiasId(Parcel in) {
        Id_Noticia = in.readInt();
        Origen = in.readString();

    }

    public int getId_Noticia() {
        return Id_Noticia;
    }

    public void setId_Noticia(int id_Noticia) {
        Id_Noticia = id_Noticia;
    }

    public String getOrigen() {
        return Origen;
    }

    public void setOrigen(String origen) {
        Origen = origen;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Id_Noticia);
        parcel.writeString(Origen);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
