/*
 * Posts a 往返 demand from the home tab's BackFragment and checks the price tier request, the shown
 * lowest fare, the fill screen and the stored demand. For the second city pick, OkGo's client is
 * swapped for a copy with an interceptor that records the PriceRange request bodies; the original
 * client is put back afterwards. The fare check compares the tab's shop price with the sum of two
 * MinPrice answers asked for directly. The child field is never set, and the stored demand must
 * still show a child count of 0.
 */
package com.zenrirel.yituan.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.home.backforth.BackFragment;
import com.zenrirel.yituan.home.oneway.FillActivity;
import com.zenrirel.yituan.home.oneway.RequirementActivity;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okio.Buffer;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 往返 low-price demand from the home tab, through filling the travellers to the confirmation. */
@RunWith(AppTestRunner.class)
public class RoundTripDemandTest {

    @Before
    public void setUp() {
        Ui.freshState();
    }

    /** The server's lowest fare of one leg within the window, asked directly. */
    private static int lowest(String from, String to, int start, int end) {
        // Asks MinPrice for one segment over the window from start to end days from today, then
        // cuts Data to an int; both legs are cut before they are added, so 630.6 and 540.6 give
        // 1170.
        String answer = Ui.post("Policy/MinPrice", "{\"FlightList\":[{\"Segment\":1,\"DepartureAirportCode\":\""
                + from + "\",\"ArrivalAirportCode\":\"" + to + "\",\"DepartureSDate\":\"" + Home.day(start)
                + "\",\"DepartureEDate\":\"" + Home.day(end) + "\"}]}");
        return (int) JsonParser.parseString(answer).getAsJsonObject().get("Data").getAsDouble();
    }

    @Test
    public void postsTheRoundTripDemandWithTheChildFieldLeftEmpty() {
        String guid = Home.newUser();
        Home.traveller(guid, "李往返", LocalDate.of(1982, 7, 8));
        MainActivity main = Home.main();
        View tab = Home.page(main, BackFragment.class).getView();
        Home.pickCity(main, tab.findViewById(R.id.back_start), "PEK");
        // the price tiers are asked for both legs, the return leg in the return direction (caught on OkGo's client)
        OkHttpClient plain = OkGo.getInstance().getOkHttpClient();
        List<String> asked = new ArrayList<>();
        ReflectionHelpers.setField(OkGo.getInstance(), "okHttpClient", plain.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("Policy/PriceRange")) {
                Buffer body = new Buffer();
                chain.request().body().writeTo(body);
                asked.add(body.readUtf8());
            }
            return chain.proceed(chain.request());
        }).build());
        // The finally block puts the original client back even if the pick fails, so later
        // requests do not go through the interceptor.
        try {
            Home.pickCity(main, tab.findViewById(R.id.back_end), "SHA");
        } finally {
            ReflectionHelpers.setField(OkGo.getInstance(), "okHttpClient", plain);
        }
        StringBuilder legs = new StringBuilder();
        // The first captured body must list the outbound leg and then the return leg, reversed,
        // giving "PEK>SHA SHA>PEK ".
        for (JsonElement leg : JsonParser.parseString(asked.get(0)).getAsJsonObject().getAsJsonArray("Segment")) {
            legs.append(leg.getAsJsonObject().get("DepartureAirportCode").getAsString()).append('>')
                    .append(leg.getAsJsonObject().get("ArrivalAirportCode").getAsString()).append(' ');
        }
        assertEquals("PEK>SHA SHA>PEK ", legs.toString());
        // The outbound window is days 3 to 5 and the return window days 8 to 10; these are the
        // windows the expected fare is asked for.
        Home.pickDays(main, tab.findViewById(R.id.back_fragment_timeOne_layout), 3, 5);
        Home.pickDays(main, tab.findViewById(R.id.back_fragment_timeTwo_layout), 8, 10);
        assertEquals("lowest price of both legs", lowest("PEK", "SHA", 3, 5) + lowest("SHA", "PEK", 8, 10),
                Integer.parseInt(((TextView) tab.findViewById(R.id.back_shop_price)).getText().toString()));
        Home.budget(tab.findViewById(R.id.back_fragment_price_layout), 4);
        // The chosen budget is read from the tab so the confirmation and the stored demand can be
        // compared with it.
        String budget = ((TextView) tab.findViewById(R.id.back_hight_price)).getText().toString();
        ((EditText) tab.findViewById(R.id.back_ed_adult)).setText("1");

        FillActivity fill = Home.fill(main, tab.findViewById(R.id.back_button));
        String shown = Ui.texts(fill);
        // The fill screen lists both legs and one adult, with no children, because the child field
        // was left empty.
        assertTrue(shown, shown.contains("去程  |北京| — |上海|返程  |上海| — |北京|") && shown.contains("应填成人1人 儿童0人"));
        Home.choose(Home.travellers(fill), "李往返");
        fill.findViewById(R.id.fill_btn).performClick();
        Home.quiet();
        Intent next = shadowOf(fill).getNextStartedActivity();
        RequirementActivity done = Robolectric.buildActivity(RequirementActivity.class, next).setup().get();
        String confirm = Ui.texts(done);
        assertTrue(confirm, confirm.contains("北京|") && confirm.contains("上海|") && confirm.contains(budget + "|"));

        List<Store.Demand> demands = AppTestRunner.SERVER.store().demands(guid);
        assertEquals(1, demands.size());
        Store.Demand d = demands.get(0);
        // VoyageType "2" marks the round trip; with no deadline picked, AdvanceDays falls back to
        // the outbound window's first day.
        assertEquals("2", d.VoyageType);
        assertEquals(0, d.ChildCount);
        assertEquals(budget, d.AdultQuoted);
        assertEquals(Home.day(3), d.AdvanceDays);
        assertEquals(2, d.voyages.size());
        // The second voyage is the return leg, with its own window.
        Store.DemandVoyage back = d.voyages.get(1);
        assertEquals("SHA>PEK " + Home.day(8) + ".." + Home.day(10), back.from + ">" + back.to + " " + back.start + ".." + back.end);
    }
}
