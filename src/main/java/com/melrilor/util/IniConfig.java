/*
 * Reads an INI-style text file into an insertion-ordered map from section name to Properties, lets
 * callers read, set and remove keys in memory, and writes the whole map back on save(). Paths
 * starting with "/" are treated as absolute files and created when missing. Any other path is
 * opened in the app's private files directory. Edits reach disk only through save(), which
 * rewrites the file from the map.
 */
package com.melrilor.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public final class IniConfig {
   protected HashMap<String, Properties> sections;
   public String filePath;
   private Context context;
   private String currentSection;
   private Properties currentProperties;

   /**
    * openFileInput throws FileNotFoundException when "gesture.ini" does not exist yet, so this
    * constructor fails instead of starting empty.
    */
   public IniConfig(Context context) throws IOException {
      this.sections = new LinkedHashMap<>();
      this.filePath = null;
      this.context = context;
      String defaultPath = "gesture.ini";
      this.load(defaultPath);
   }

   public IniConfig(Context context, String iniPath) throws IOException {
      this.sections = new LinkedHashMap<>();
      this.filePath = null;
      this.context = context;
      this.load(iniPath);
   }

   /**
    * Parsing adds to the existing map rather than replacing it. A section enters the map only with
    * its first key line, so an empty "[x]" header is dropped. In a fresh instance, key lines
    * before any header are ignored because currentProperties is still null.
    */
   public final void load(String path) throws IOException {
      this.filePath = path;
      BufferedReader reader;
      if (this.filePath.startsWith("/")) {
         File file = new File(this.filePath);
         if (!file.exists()) {
            file.createNewFile();
         }

         reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
      } else {
         reader = new BufferedReader(new InputStreamReader(this.context.openFileInput(this.filePath)));
      }

      try {
         while(true) {
            String line = reader.readLine();
            if (line == null) {
               break;
            }

            line = line.trim();
            if (line.matches("\\[.*\\]")) {
               // The section name is the text between the outer brackets, untrimmed: "[ net ]"
               // becomes " net ", which lookups in setValue and removeValue with a trimmed name
               // will not match.
               this.currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
               this.currentProperties = new Properties();
            } else if (line.matches(".*=.*") && this.currentProperties != null) {
               // Splits at the first '=', so "url=a=b" stores key "url" with value "a=b". No
               // comment syntax exists, so ";k=v" is stored under key ";k".
               int separator = line.indexOf('=');
               String key = line.substring(0, separator);
               String value = line.substring(separator + 1);
               this.currentProperties.setProperty(key.trim(), value.trim());
               this.sections.put(this.currentSection, this.currentProperties);
            }
         }
      } finally {
         reader.close();
      }

   }

   public final String getValue(String sectionName, String key) {
      if (this.filePath == null) {
         return null;
      } else {
         Properties props = this.sections.get(sectionName);
         if (props == null) {
            return null;
         } else {
            return props.getProperty(key);
         }
      }
   }

   /**
    * Trims the section name. A new section also trims key and value, while an existing one stores
    * them as given. Returns false only for a null or empty key, and a null value throws because
    * Properties rejects nulls.
    */
   public final boolean setValue(String sectionName, String key, String value) {
      if (key != null && key.length() != 0) {
         sectionName = sectionName.trim();
         Properties sectionProps = this.sections.get(sectionName);
         if (sectionProps == null) {
            this.currentProperties = new Properties();
            this.currentProperties.setProperty(key.trim(), value.trim());
            this.sections.put(sectionName, this.currentProperties);
         } else {
            sectionProps.setProperty(key, value);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns true for any non-empty key even when the section or key is absent, so the result does
    * not say whether anything was removed.
    */
   public final boolean removeValue(String sectionName, String key) {
      boolean result;
      if (key != null && key.length() != 0) {
         String trimmedName = sectionName.trim();
         Properties sectionProps = this.sections.get(trimmedName);
         if (sectionProps != null) {
            sectionProps.remove(key);
         }

         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final boolean save() {
      return this.saveToFile(this.filePath);
   }

   /**
    * Both branches overwrite the target rather than append. Sections are written in map order as
    * "[a]\nk=v" blocks separated by a blank line, and the leading blank line is trimmed. Key order
    * within a section follows Properties iteration, not the original file. Any failure is logged
    * and returns false.
    */
   private boolean saveToFile(String path) {
      if (path == null) {
         return false;
      } else {
         PrintWriter writer = null;

         try {
            File f;
            if (path.startsWith("/")) {
               f = new File(path);
               if (!f.exists()) {
                  f.createNewFile();
               }

               writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
            } else {
               writer = new PrintWriter(new OutputStreamWriter(this.context.openFileOutput(path, 0)));
            }

            StringBuilder newConfig = new StringBuilder();

            for (String name : this.sections.keySet()) {
               Properties section = this.sections.get(name);
               newConfig.append("\n\n[").append(name).append("]");
               newConfig.append(serialize(section));
            }

            writer.write(newConfig.toString().trim());
            writer.flush();
            writer.close();
            return true;
         } catch (Exception e) {
            Logger.logThrowable(e);
            if (writer != null) {
               writer.close();
            }

            return false;
         }
      }
   }

   private static String serialize(Properties properties) {
      StringBuilder builder = new StringBuilder();

      for (Object keyObject : properties.keySet()) {
         String key = keyObject.toString();
         builder.append("\n").append(key).append("=").append(properties.get(key));
      }

      return builder.toString();
   }

   /**
    * Returns null for an unknown section; otherwise a JSON object with each key of the section and
    * its string value.
    */
   public final JSONObject getSectionAsJson(String sectionName) {
      JSONObject json = null;
      Properties sectionProps = this.sections.get(sectionName);
      if (sectionProps != null) {
         json = new JSONObject();

         for (Object keyObject : sectionProps.keySet()) {
            String key = keyObject.toString();

            try {
               json.put(key, sectionProps.get(key));
            } catch (JSONException e) {
               Logger.logThrowable(e);
            }
         }
      }

      return json;
   }
}
