// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: a point of interest
// shown on the map's base layer (none is shown here, so none is ever handed to a click listener).
package com.baidu.mapapi.map;

public class MapPoi {
}
