/*
 * Keeps the user's named word lists and which one is selected, and saves them as one settings
 * string. A single manager is created lazily; its constructor parses the saved string, and each
 * create, rename or delete writes the whole set back through saveLists. The list with id 0 is the
 * default: it is built when nothing else is stored, and these methods refuse to rename or delete
 * it.
 */
package app.training;

import app.util.AppSettings;
import app.util.StringUtils;

import java.util.ArrayList;

public class WordListManager
{
    private static WordListManager instance;
    private final ArrayList<WordList> lists;
    
    private WordList selectedList;
    private int lastId;

    
    public void deleteList(WordList list)
    {
        // Id 0 is protected. The selection is cleared on any deletion, so the next getSelectedList
        // reloads it from settings or falls back to the first list.
        if(list == null || list.getId() == 0)
        {
            return;
        }
        
        lists.remove(list);
        saveLists();
        selectedList = null;
    }
    
    /**
     * Returns the manager's own list rather than a copy; changes made through it are saved only by
     * a later create, rename or delete.
     */
    public ArrayList<WordList> getLists()
    {
        return lists;
    }

    public WordList getSelectedList()
    {
        if(selectedList == null)
        {
            // The saved id is used only while AppSettings reports ad-free as active; otherwise the
            // first list is chosen.
            if(AppSettings.isAdFreeActive())
            {
                final int selectedListID = AppSettings.getInt("selectedListIdKey", 0);
                for(WordList list : lists)
                {
                    if(list.getId() == selectedListID)
                    {
                        selectedList = list;
                        break;
                    }
                }
            }
            
            if(selectedList == null)
            {
                // Falls back to the first list, which the constructor fills with the default one
                // when nothing was stored.
                selectedList = lists.get(0);
            }
        }
        
        return selectedList;
    }
    

    public static WordListManager getInstance()
    {
        if(instance == null)
        {
            instance = new WordListManager();
        }
        
        return instance;
    }

    
    public void renameList(WordList list, String name)
    {
        if(list == null || list.getId() == 0 || name == null || name.isEmpty())
        {
            return;
        }
        
        list.setName(name);
        saveLists();
    }

    // Stored as "lastId#id|name&id|name..."
    private void saveLists()
    {
        // For example, lastId 2 with lists 0|Default List and 2|Verbs is saved as "2#0|Default
        // List&2|Verbs".
        StringBuilder builder = new StringBuilder();
        builder.append(lastId).append('#');
        
        for(int i = 0; i < lists.size(); i++)
        {
            builder.append(lists.get(i).toString());
            if(i < lists.size() - 1)
            {
                builder.append('&');
            }
        }
        
        AppSettings.saveString("DBListsKey", builder.toString());
    }

    
    public WordList createList(String name)
    {
        if(name == null || name.isEmpty())
        {
            return null;
        }
        
        WordList list = new WordList();
        // lastId only grows, so ids stay unique even after deletions; with the default string, the
        // first new list gets id 1.
        int id = ++lastId;
        list.setId(id);
        list.setName(name);
        
        lists.add(list);
        saveLists();
        
        return list;
    }

    public void setSelectedList(WordList list)
    {
        if(list != null)
        {
            selectedList = list;
            // The id is saved so that getSelectedList can restore it after a restart.
            AppSettings.saveInt("selectedListIdKey", list.getId());
        }
    }

    private WordListManager()
    {
        lists = new ArrayList<>();
        
        // When nothing is saved, the default gives lastId 0 and a single list "0|Default List".
        String str = AppSettings.getString("DBListsKey", "0#0|Default List");
        String[] parts = StringUtils.split(str, '#');

        lastId = Integer.parseInt(parts[0]);

        String[] listParts = StringUtils.split(parts[1], '&');

        for(String item : listParts)
        {
            if(item == null || item.isEmpty())
            {
                continue;
            }
            lists.add(new WordList(item));
        }

        // Ensures at least one list when the saved part after '#' holds no entries.
        if(lists.size() == 0)
        {
            WordList list = new WordList();
            list.setId(0);
            list.setName("Default List");
            lists.add(list);
        }
    }

    
    public class WordList
    {
        private int id;
        private String name;

        private WordList()
        {
            
        }
        
        /**
         * Parses one "id|name" entry; for example, "3|Verbs" gives id 3 and the name Verbs.
         */
        private WordList(String str)
        {
            String[] parts = StringUtils.split(str, '|');

            id = Integer.parseInt(parts[0]);
            name = parts[1];
        }

        @Override
        public String toString()
        {
            return id + "|" + name;
        }

        public int getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        void setId(int id)
        {
            this.id = id;
        }

        // Separator characters of the stored format are replaced
        void setName(String name)
        {
            // For example, "a|b" becomes "a?b", so the saved string splits back into the same
            // fields.
            this.name = name.replace('#', '?').replace('|', '?').replace('&', '?');
        }
    }
}
