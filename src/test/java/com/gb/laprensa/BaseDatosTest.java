package com.gb.laprensa;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.gb.laprensa.database.RepositorioComun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDatosTest {

    @Test
    public void creaLasTablasAlAbrir() {
        RepositorioComun repositorio = new RepositorioComun(RuntimeEnvironment.getApplication());
        repositorio.open();
        Cursor c = repositorio.mDb.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('Noticia', 'Usuario', 'HoraNotif')", null);
        assertTrue(c.getCount() == 3);
        c.close();
        repositorio.close();
    }
}
