package com.pritafen.app.model;

import lombok.Data;

/**
 * One event in the My Events lists: the QuickBlox custom object's id, its name and its date,
 * an epoch time kept as text.
 */
@Data
public class MyEventsModel {
    String eventID;
    String eventName;
    String eventDate;
}
