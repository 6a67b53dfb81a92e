/*
 * Checks that starting the app through its launcher shows the category tabs in a fixed order,
 * reading each tab's text from the custom view that every tab carries.
 */
package com.gb.laprensa;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void elLanzadorDescargaLasCategoriasYMuestraLasPestanas() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titulos.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_text)).getText().toString());
        }
        // The order is compared too, so adding or moving a category changes this list.
        assertEquals(Arrays.asList("PORTADA", "MÁS LEÍDAS", "NACIONALES", "POLÍTICA", "ECONOMÍA", "DEPORTES", "INTERNACIONALES", "CARTELERA"), titulos);
    }
}
