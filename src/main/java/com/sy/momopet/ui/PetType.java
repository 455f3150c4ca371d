/*
 * Loads the species list once from the asset file, then shows it and the variety list in turn
 * inside the same activity by swapping the content view. pettype records which screen is showing:
 * null means the species list, and a value means that species' varieties. Both the on-screen back
 * button and the hardware back key use it to go from varieties back to species before leaving.
 * Choosing a variety ends the activity with its result.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.pet.adapter.PetTypeListAdapter;
import com.sy.pet.databean.PetTypeBean;
import com.sy.pet.databean.PetVarietiesBean;
import com.sy.pet.util.Common;
import com.sy.pet.util.PinyinComparator;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pet variety picker: first the species (assets/types.xml), then that species' varieties.
 * Returns "PettypeID" (the variety id) and "Pettype" (species, two spaces, variety) with
 * RESULT_OK.
 */
public class PetType extends Activity {
    private List<PetTypeBean> listpettype = new ArrayList<PetTypeBean>();
    /** The species whose varieties are shown, or null while the species list is shown. */
    private PetTypeBean pettype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            listpettype = Utils.domXmlPetType(StreamTools.stringToInputStream(Common
                    .readAssetsTXT(this, "types.xml")));
        } catch (Exception e) {
            // On failure the list stays empty and an empty species screen is shown.
            Log.w("PetType", "cannot read types.xml", e);
        }
        showTypes();
    }

    private void showTypes() {
        pettype = null;
        // Each setContentView replaces all views, so the buttons and the list are looked up and
        // wired again every time.
        setContentView(R.layout.pettype);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView pettypelv = (ListView) findViewById(R.id.pettypelv);
        PetTypeListAdapter adapter = new PetTypeListAdapter(this);
        adapter.setListpettype(listpettype);
        pettypelv.setAdapter(adapter);
        pettypelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showVarieties(listpettype.get(position));
            }
        });
    }

    private void showVarieties(PetTypeBean type) {
        pettype = type;
        setContentView(R.layout.petvarieties);
        ((TextView) findViewById(R.id.title)).setText(type.getPname());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypes();
            }
        });
        // Sorted on a copy, so the species' own variety list keeps its order between visits.
        final List<PetVarietiesBean> varieties = new ArrayList<PetVarietiesBean>(type.getPetVarieties());
        Collections.sort(varieties, new PinyinComparator());
        ListView lv = (ListView) findViewById(R.id.country_lvcountry);
        lv.setAdapter(new VarietiesAdapter(varieties));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PetVarietiesBean variety = varieties.get(position);
                Intent intent = new Intent();
                intent.putExtra("PettypeID", variety.getId());
                // Two spaces separate the names: species A and variety B give "A  B".
                intent.putExtra("Pettype", pettype.getPname() + "  " + variety.getPname());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the varieties returns to the species.
        if (keyCode == KeyEvent.KEYCODE_BACK && pettype != null) {
            showTypes();
            return true;
        }
        // On the species list, back falls through to the default handling, which closes the
        // activity.
        return super.onKeyDown(keyCode, event);
    }

    /** Variety rows: the index letter and the name. */
    private class VarietiesAdapter extends BaseAdapter {
        private final List<PetVarietiesBean> list;

        /**
         * Holds the sorted copy, so row positions match the list the click handler reads.
         */
        VarietiesAdapter(List<PetVarietiesBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PetType.this).inflate(
                        R.layout.item_petvarietieslist, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.catalog)).setText(list.get(position).gettIndex());
            ((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getPname());
            return convertView;
        }
    }
}
